package com.fennevio.ia.internal;

public class PolicyDisabledException extends InternalErrorException {
    public PolicyDisabledException(String message) {
        super(message);
    }
}
