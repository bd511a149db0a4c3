package unnamed;

/**
 * A storage failure, with its code and cause.
 */
public class StorageException2 extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public StorageException2(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
