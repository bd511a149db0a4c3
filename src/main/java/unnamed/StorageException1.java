package unnamed;

/** The token store's error as the native readers declare it. */
public class StorageException1 extends StorageException {
    public StorageException1(String message) {
        super(message);
    }

    public StorageException1(int errorCode, int subErrorCode, Throwable cause, String message) {
        super(errorCode, subErrorCode, cause, message);
    }
}
