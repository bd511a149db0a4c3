package com.fennevio.ia.internal;

public class PolicyNotFoundException extends ItemNotFoundException {
    public PolicyNotFoundException(String message) {
        super(message);
    }
}
