package com.fennevio.ia.internal;

public class InitializationException extends Exception {
    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
