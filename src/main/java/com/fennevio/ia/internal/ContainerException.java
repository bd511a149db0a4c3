package com.fennevio.ia.internal;

public class ContainerException extends Exception {
    public ContainerException(String message) {
        super(message);
    }
}
