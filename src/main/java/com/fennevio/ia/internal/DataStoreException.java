package com.fennevio.ia.internal;

public class DataStoreException extends Exception {
    public DataStoreException(String message) {
        super(message);
    }
}
