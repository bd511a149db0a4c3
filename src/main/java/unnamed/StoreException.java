package unnamed;

/**
 * Failure of a store operation, with its error code.
 */
public class StoreException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public StoreException(String message) {
        this(0, message);
    }

    public StoreException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
