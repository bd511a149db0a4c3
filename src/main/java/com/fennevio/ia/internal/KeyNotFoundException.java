package com.fennevio.ia.internal;

public class KeyNotFoundException extends SecureDataNotFoundException {
    public KeyNotFoundException(String message) {
        super(message);
    }
}
