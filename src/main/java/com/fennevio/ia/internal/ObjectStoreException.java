package com.fennevio.ia.internal;

public class ObjectStoreException extends Exception {
    public ObjectStoreException(String message) {
        super(message);
    }
}
