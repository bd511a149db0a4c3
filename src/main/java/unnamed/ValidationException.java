package unnamed;

/**
 * Data that fails a check; the code tells which.
 */
public class ValidationException extends Exception {
    private final int code;

    public ValidationException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
