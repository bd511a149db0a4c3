package unnamed;

/**
 * A result code reported by the fingerprint hardware, with its message.
 */
public class ResultCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public ResultCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
