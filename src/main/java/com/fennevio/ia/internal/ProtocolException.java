package com.fennevio.ia.internal;

/**
 * Protocol failure carrying the result code of the protocol step that failed.
 */
public class ProtocolException extends Exception {
    private Enum<?> code;

    public ProtocolException(Enum<?> code) {
        this.code = code;
    }

    public ProtocolException(String message, Enum<?> code) {
        super(message);
        this.code = code;
    }

    public ProtocolException(String message, Throwable cause, Enum<?> code) {
        super(message, cause);
        this.code = code;
    }

    /** The code in the type of the caller's own result enum. */
    @SuppressWarnings("unchecked")
    public <T extends Enum<T>> T getResultCode() {
        return (T) code;
    }
}
