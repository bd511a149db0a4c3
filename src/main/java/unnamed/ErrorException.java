package unnamed;

/**
 * An error of the fingerprint and storage tasks, with its error and sub-error codes.
 */
public class ErrorException extends CodedException2 {

    private static final long serialVersionUID = 1L;

    public ErrorException(int errorCode, int subErrorCode, String message) {
        super(errorCode, subErrorCode, message == null ? null : message.replace("%", "%%"));
    }
}
