package com.fennevio.ia.internal;

public class KeyAccessException extends InternalErrorException {
    public KeyAccessException(String message) {
        super(message);
    }
}
