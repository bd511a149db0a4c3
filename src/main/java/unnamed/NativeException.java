package unnamed;

/**
 * A failure reported by the native password manager or token store: its error code and message.
 */
public class NativeException extends StorageException1 {
    public NativeException(int errorCode, String message) {
        super(errorCode, 0, null, message);
    }
}
