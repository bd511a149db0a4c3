package com.fennevio.ia.internal;

public class InvalidValueException extends Exception {
    public InvalidValueException(String message) {
        super(message);
    }
}
