package com.fennevio.ia.internal;

public class SecureDataAlreadyExistsException extends Exception {
    public SecureDataAlreadyExistsException(String message, byte marker) {
        super(message);
    }
}
