package com.fennevio.ia.internal;

public class KeyDerivationException extends InternalErrorException {
    public KeyDerivationException(String message) {
        super(message);
    }
}
