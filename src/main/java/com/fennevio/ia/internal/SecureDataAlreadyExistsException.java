package com.fennevio.ia.internal;

public class SecureDataAlreadyExistsException extends SecureStoreException {
    public SecureDataAlreadyExistsException(String message, byte marker) {
        super(message, null);
    }
}
