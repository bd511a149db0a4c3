package com.fennevio.ia.internal;

public class StatusException extends Exception {
    private ProtectionPolicyHandler.Status code;

    public StatusException(ProtectionPolicyHandler.Status code) {
        this.code = code;
    }

    public StatusException(String message, ProtectionPolicyHandler.Status code) {
        super(message);
        this.code = code;
    }

    public StatusException(String message, Throwable cause, ProtectionPolicyHandler.Status code) {
        super(message, cause);
        this.code = code;
    }

    public ProtectionPolicyHandler.Status getStatus() {
        return code;
    }
}
