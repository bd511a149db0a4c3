package unnamed;

/**
 * An operation that the current mode does not allow.
 */
public class IllegalModeException extends SecurityException1 {
    public IllegalModeException(String message) {
        super(message);
    }
}
