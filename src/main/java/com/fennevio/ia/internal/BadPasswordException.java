package com.fennevio.ia.internal;

public class BadPasswordException extends Exception {
    public BadPasswordException(String message) {
        super(message);
    }
}
