package unnamed;

/**
 * An argument outside the range an operation accepts.
 */
public class ValueException extends Exception {
    public ValueException(String message) {
        super(message);
    }
}
