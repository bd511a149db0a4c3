package com.fennevio.ia.internal;

public class StoreWriteException extends Exception {
    public StoreWriteException(String message) {
        super(message);
    }
}
