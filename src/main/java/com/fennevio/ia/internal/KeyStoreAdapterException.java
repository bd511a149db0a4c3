package com.fennevio.ia.internal;

public class KeyStoreAdapterException extends InternalErrorException {
    public KeyStoreAdapterException(String message) {
        super(message);
    }

    public KeyStoreAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
