package com.fennevio.ia.internal;

public class DataItemNotFoundException extends SecureDataNotFoundException {
    public DataItemNotFoundException(String message) {
        super(message);
    }

    public DataItemNotFoundException(String message, byte marker) {
        super(message);
    }
}
