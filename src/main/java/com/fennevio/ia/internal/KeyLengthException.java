package com.fennevio.ia.internal;

public class KeyLengthException extends Exception {
    public KeyLengthException(String message) {
        super(message);
    }
}
