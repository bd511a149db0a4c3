package com.fennevio.ia.internal;

public class StoreUnavailableException extends Exception {
    public StoreUnavailableException(String message) {
        super(message);
    }
}
