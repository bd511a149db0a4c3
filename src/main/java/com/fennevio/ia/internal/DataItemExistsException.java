package com.fennevio.ia.internal;

public class DataItemExistsException extends Exception {
    public DataItemExistsException(String message) {
        super(message);
    }
}
