package com.fennevio.ia.internal;

public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }
}
