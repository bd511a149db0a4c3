package com.fennevio.ia.internal;

public class PasswordNeededException extends Exception {
    public PasswordNeededException(String message) {
        super(message);
    }
}
