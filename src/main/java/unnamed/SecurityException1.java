package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class SecurityException1 extends Exception {
    public SecurityException1(String message) {
        super(message);
    }
}
