package com.fennevio.ia.internal;

public class UnexpectedResponseException extends Exception {
    public UnexpectedResponseException() {
    }

    public UnexpectedResponseException(String message) {
        super(message);
    }
}
