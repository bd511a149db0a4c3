package com.fennevio.ia.internal;

public class StoreOpenException extends Exception {
    public StoreOpenException(String message) {
        super(message);
    }
}
