package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class StoreFormatException extends Exception {
    public StoreFormatException(String message) {
        super(message);
    }
}
