package com.fennevio.ia.internal;

public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }
}
