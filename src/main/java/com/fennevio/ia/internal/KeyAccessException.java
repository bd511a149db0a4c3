package com.fennevio.ia.internal;

public class KeyAccessException extends Exception {
    public KeyAccessException(String message) {
        super(message);
    }
}
