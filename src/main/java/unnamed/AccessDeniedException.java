package unnamed;

/**
 * A service or resource that could not be reached or used: what failed, and why.
 */
public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }

    public AccessDeniedException(Throwable cause, String message) {
        super(message, cause);
    }
}
