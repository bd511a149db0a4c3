package com.fennevio.ia.internal;

public class ComponentInitException extends Exception {
    public ComponentInitException(String message) {
        super(message);
    }
}
