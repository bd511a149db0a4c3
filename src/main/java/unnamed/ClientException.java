package unnamed;

public class ClientException extends CodedException2 {
    /**
     * Construct a new exception with the given message.
     */
    public ClientException(int subErrorCode, String message, Object...params) {
        super(4000, subErrorCode, message, params);
    }

    /**
     * Construct a new exception with the given cause and message.
     */
    public ClientException(int subErrorCode, Throwable cause, String message, Object...params) {
        super(4000, subErrorCode, cause, message, params);
    }

    public ClientException(String message, Object...params) {
        this(4000, message, params);
    }
}
