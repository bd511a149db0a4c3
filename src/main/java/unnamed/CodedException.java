package unnamed;

/**
 * A failure with an error code (and sub-code); the message is a format with its arguments.
 */
public class CodedException extends CodedException2 {
    public CodedException(int errorCode, String message) {
        super(errorCode, 0, (Throwable) null, "%s", message);
    }

    public CodedException(int errorCode, int subErrorCode, Throwable cause, String format, Object... args) {
        super(errorCode, subErrorCode, cause, format, args);
    }
}
