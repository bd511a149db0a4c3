package com.fennevio.ia.internal;

public class PasswordException extends InternalErrorException {
    public PasswordException(String message) {
        super(message);
    }
}
