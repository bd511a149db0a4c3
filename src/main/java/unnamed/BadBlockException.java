package unnamed;

/**
 * A cipher block that could not be processed, with its error code.
 */
public class BadBlockException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public BadBlockException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
