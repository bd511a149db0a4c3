package com.fennevio.ia.internal;

public class SecureStoreException extends Exception {
    public SecureStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
