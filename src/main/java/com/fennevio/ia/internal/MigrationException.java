package com.fennevio.ia.internal;

public class MigrationException extends Exception {
    public MigrationException(String message) {
        super(message);
    }
}
