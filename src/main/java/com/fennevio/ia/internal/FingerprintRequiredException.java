package com.fennevio.ia.internal;

public class FingerprintRequiredException extends Exception {
    public FingerprintRequiredException(String message) {
        super(message);
    }
}
