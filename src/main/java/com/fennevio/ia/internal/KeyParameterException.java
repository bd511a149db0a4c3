package com.fennevio.ia.internal;

public class KeyParameterException extends InternalErrorException {
    public KeyParameterException(String message) {
        super(message);
    }
}
