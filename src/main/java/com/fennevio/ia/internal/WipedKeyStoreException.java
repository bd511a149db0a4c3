package com.fennevio.ia.internal;

public class WipedKeyStoreException extends Exception {
    public WipedKeyStoreException(String message) {
        super(message);
    }
}
