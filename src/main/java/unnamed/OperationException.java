package unnamed;

/**
 * A fingerprint operation failed: its error code and message, for the caller's callback.
 */
public class OperationException extends CodedException2 {

    private static final long serialVersionUID = 1L;

    public OperationException(int errorCode, String message, Object... args) {
        super(errorCode, 0, message, args);
    }
}
