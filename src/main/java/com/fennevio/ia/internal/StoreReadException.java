package com.fennevio.ia.internal;

public class StoreReadException extends Exception {
    public StoreReadException(String message) {
        super(message);
    }
}
