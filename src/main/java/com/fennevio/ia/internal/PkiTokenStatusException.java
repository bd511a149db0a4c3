package com.fennevio.ia.internal;

/**
 * PKI token failure with the status the plugin ended with.
 */
public class PkiTokenStatusException extends PkiTokenException {
    private final PkiTokenPlugin.Status errorType;

    public PkiTokenStatusException(String message, PkiTokenPlugin.Status errorType) {
        super(message);
        this.errorType = errorType;
    }

    public PkiTokenStatusException(String message, Throwable cause, PkiTokenPlugin.Status errorType) {
        super(message, cause);
        this.errorType = errorType;
    }

    public final PkiTokenPlugin.Status getErrorType() {
        return errorType;
    }
}
