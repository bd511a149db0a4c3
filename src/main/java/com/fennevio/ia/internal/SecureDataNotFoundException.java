package com.fennevio.ia.internal;

public class SecureDataNotFoundException extends Exception {
    public SecureDataNotFoundException(String message) {
        super(message);
    }
}
