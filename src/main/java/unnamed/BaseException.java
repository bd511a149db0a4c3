package unnamed;

/**
 * A failure with a message.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
