package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class NativeSecurityException extends Exception {
    public NativeSecurityException(String message) {
        super(message);
    }
}
