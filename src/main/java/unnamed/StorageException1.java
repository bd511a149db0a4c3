package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class StorageException1 extends Exception {
    public StorageException1(String message) {
        super(message);
    }
}
