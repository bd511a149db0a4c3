package com.fennevio.ia.internal;

public class PendingAuthException extends InternalErrorException {
    public PendingAuthException(String message) {
        super(message);
    }
}
