package com.fennevio.ia.internal;

public class PendingAuthException extends Exception {
    public PendingAuthException(String message) {
        super(message);
    }
}
