package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class ResourceSecurityException extends Exception {
    public ResourceSecurityException(String message) {
        super(message);
    }
}
