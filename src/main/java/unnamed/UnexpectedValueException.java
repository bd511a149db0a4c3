package unnamed;

/** A stored value of a kind the reader does not expect. */
public class UnexpectedValueException extends IllegalStateException {
    public UnexpectedValueException(String message) {
        super(message);
    }
}
