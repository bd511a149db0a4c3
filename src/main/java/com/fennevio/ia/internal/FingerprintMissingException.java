package com.fennevio.ia.internal;

public class FingerprintMissingException extends Exception {
    public FingerprintMissingException(String message) {
        super(message);
    }
}
