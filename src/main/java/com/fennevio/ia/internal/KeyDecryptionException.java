package com.fennevio.ia.internal;

public class KeyDecryptionException extends Exception {
    public KeyDecryptionException(String message) {
        super(message);
    }
}
