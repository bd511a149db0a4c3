package unnamed;

/** The token store could not be read or written (a token missing, a record that does not open). */
public class StorageException extends CodedException2 {
    public StorageException(String message) {
        this(0, message);
    }

    public StorageException(int subErrorCode, String message) {
        super(1000, subErrorCode, message);
    }

    public StorageException(int errorCode, int subErrorCode, Throwable cause, String message) {
        super(errorCode, subErrorCode, cause, message);
    }
}
