package com.fennevio.ia.internal;

public class StoreException extends Exception {
    public StoreException(String message) {
        super(message);
    }
}
