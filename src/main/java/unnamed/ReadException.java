package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class ReadException extends Exception {
    public ReadException(String message) {
        super(message);
    }
}
