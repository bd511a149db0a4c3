package com.fennevio.ia.internal;

public class KeyGenerationException extends InternalErrorException {
    public KeyGenerationException(String message) {
        super(message);
    }
}
