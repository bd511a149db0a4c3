package com.fennevio.ia.internal;

public class DatabaseException extends InternalErrorException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
