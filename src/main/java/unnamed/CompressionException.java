package unnamed;

import java.io.IOException;

/**
 * Failure of an archive task; {@link #getErrorType()} tells which kind.
 */
public class CompressionException extends IOException {

    private static final long serialVersionUID = 1L;

    public enum ErrorType {
        UNKNOWN,
        TASK_CANCELLED_EXCEPTION,
        UNKNOWN_COMPRESSION_METHOD
    }

    private final ErrorType errorType;

    public CompressionException(String message) {
        this(message, ErrorType.UNKNOWN);
    }

    public CompressionException(Exception cause) {
        super(cause);
        this.errorType = ErrorType.UNKNOWN;
    }

    public CompressionException(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
