package com.fennevio.ia.internal;

public class PolicyDisabledException extends Exception {
    public PolicyDisabledException(String message) {
        super(message);
    }
}
