package com.fennevio.ia.internal;

public class KeyRetrievalException extends InternalErrorException {
    public KeyRetrievalException(String message) {
        super(message);
    }
}
