package unnamed;

/**
 * An unchecked wrapper of a failure inside a cryptographic operation.
 */
public class WrapperException extends RuntimeException {
    public WrapperException(String message, Throwable cause) {
        super(message, cause);
    }
}
