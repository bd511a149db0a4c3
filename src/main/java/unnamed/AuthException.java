package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
