package com.fennevio.ia.internal;

public class InputValidationException extends Exception {
    public InputValidationException(String message) {
        super(message);
    }
}
