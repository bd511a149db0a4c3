package com.fennevio.ia.internal;

public class UnsupportedException extends Exception {
    public UnsupportedException(String message) {
        super(message);
    }
}
