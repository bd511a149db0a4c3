package com.fennevio.ia.internal;

public class InvalidInputException extends Exception {
    public InvalidInputException(String message) {
        super(message);
    }
}
