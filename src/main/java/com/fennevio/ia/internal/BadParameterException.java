package com.fennevio.ia.internal;

public class BadParameterException extends Exception {
    public BadParameterException(String message) {
        super(message);
    }
}
