package com.fennevio.ia.internal;

public class KeyWrapException extends Exception {
    public KeyWrapException(String message, Throwable cause) {
        super(message, cause);
    }
}
