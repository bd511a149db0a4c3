package com.fennevio.ia.internal;

public class ProtectionStateException extends InternalErrorException {
    public ProtectionStateException(String message) {
        super(message);
    }
}
