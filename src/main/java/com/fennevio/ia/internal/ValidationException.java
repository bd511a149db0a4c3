package com.fennevio.ia.internal;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
