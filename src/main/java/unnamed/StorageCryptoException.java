package unnamed;

/**
 * Failure of a cryptographic operation of the secure storage, with an optional error code.
 */
public class StorageCryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public StorageCryptoException(String message) {
        this(message, 0);
    }

    public StorageCryptoException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
