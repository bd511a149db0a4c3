package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class AlreadyLoadedException extends Exception {
    public AlreadyLoadedException(String message) {
        super(message);
    }
}
