package com.fennevio.ia.internal;

public class UnsupportedException extends InternalErrorException {
    public UnsupportedException(String message) {
        super(message);
    }
}
