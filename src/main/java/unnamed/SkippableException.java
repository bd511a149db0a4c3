package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class SkippableException extends Exception {
    public SkippableException(String message) {
        super(message);
    }
}
