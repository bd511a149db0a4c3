package unnamed;

/**
 * Failure of a key-value store provider, with its error code.
 */
public class ProviderException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public ProviderException(String message) {
        this(0, null, message);
    }

    public ProviderException(int code, String message) {
        this(code, null, message);
    }

    public ProviderException(int code, Throwable cause, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
