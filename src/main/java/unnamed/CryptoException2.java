package unnamed;

/** An error status of the native crypto core: its category (the error code) and its code (the sub-code). */
public class CryptoException2 extends CodedException2 {

    public CryptoException2(String message) {
        this(message, 0);
    }

    public CryptoException2(String message, int code) {
        this(0, code, message);
    }

    public CryptoException2(int category, int code, String message) {
        super(category, code, "%s", message);
    }

    public int getCategory() {
        return getErrorCode();
    }

    public int getCode() {
        return getSubErrorCode();
    }
}
