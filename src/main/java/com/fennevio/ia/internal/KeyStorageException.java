package com.fennevio.ia.internal;

public class KeyStorageException extends InternalErrorException {
    public KeyStorageException(String message) {
        super(message);
    }
}
