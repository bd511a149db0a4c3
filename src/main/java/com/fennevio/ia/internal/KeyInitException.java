package com.fennevio.ia.internal;

public class KeyInitException extends InternalErrorException {
    public KeyInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
