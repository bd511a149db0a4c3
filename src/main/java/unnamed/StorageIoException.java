package unnamed;

/** Reading or writing a token file failed. */
public class StorageIoException extends RuntimeException {
    public StorageIoException(Throwable cause, String message) {
        super(message, cause);
    }
}
