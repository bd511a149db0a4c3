package unnamed;

/**
 * Thrown when a buffer is too short for the data a cipher or MAC works on.
 */
public class DataLengthException extends IllegalStateException {
    public DataLengthException(String message) {
        super(message);
    }
}
