package com.fennevio.ia.internal;

public class InvalidStorePasswordException extends Exception {
    public InvalidStorePasswordException(String message) {
        super(message);
    }
}
