package com.fennevio.ia.internal;

public class KeyInitException extends Exception {
    public KeyInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
