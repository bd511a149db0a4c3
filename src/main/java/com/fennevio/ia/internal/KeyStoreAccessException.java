package com.fennevio.ia.internal;

public class KeyStoreAccessException extends Exception {
    public KeyStoreAccessException(String message) {
        super(message);
    }

    public KeyStoreAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
