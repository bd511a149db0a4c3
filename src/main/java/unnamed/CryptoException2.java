package unnamed;

/** An error status of the native crypto core, with its category and code. */
public class CryptoException2 extends Exception {
    private final int category;
    private final int code;

    public CryptoException2(String message) {
        this(message, 0);
    }

    public CryptoException2(String message, int code) {
        this(0, code, message);
    }

    public CryptoException2(int category, int code, String message) {
        super(message);
        this.category = category;
        this.code = code;
    }

    public int getCategory() {
        return category;
    }

    public int getCode() {
        return code;
    }
}
