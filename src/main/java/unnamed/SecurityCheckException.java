package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class SecurityCheckException extends Exception {
    public SecurityCheckException(String message) {
        super(message);
    }
}
