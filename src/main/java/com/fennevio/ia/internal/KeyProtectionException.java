package com.fennevio.ia.internal;

public class KeyProtectionException extends Exception {
    public KeyProtectionException(String message) {
        super(message);
    }
}
