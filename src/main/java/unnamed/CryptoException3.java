package unnamed;

/**
 * Failure of a cryptographic operation of the secure storage, with an optional error code.
 */
public class CryptoException3 extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public CryptoException3(String message) {
        this(message, 0);
    }

    public CryptoException3(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
