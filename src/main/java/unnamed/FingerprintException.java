package unnamed;

/**
 * The fingerprint hardware or its enrolment could not be read.
 */
public class FingerprintException extends CodedException2 {

    private static final long serialVersionUID = 1L;

    public FingerprintException(int errorCode, int subErrorCode, String message, Throwable cause) {
        super(errorCode, subErrorCode, cause, message == null ? null : message.replace("%", "%%"));
    }
}
