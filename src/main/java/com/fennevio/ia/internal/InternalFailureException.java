package com.fennevio.ia.internal;

public class InternalFailureException extends Exception {
    public InternalFailureException(String message) {
        super(message);
    }
}
