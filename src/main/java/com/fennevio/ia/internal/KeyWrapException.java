package com.fennevio.ia.internal;

public class KeyWrapException extends InternalErrorException {
    public KeyWrapException(String message, Throwable cause) {
        super(message, cause);
    }
}
