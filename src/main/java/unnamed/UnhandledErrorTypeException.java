package unnamed;

/** Thrown where an error of a type no handler is written for reaches the error handling. */
public class UnhandledErrorTypeException extends RuntimeException {
    public UnhandledErrorTypeException(String message) {
        super(message);
    }
}
