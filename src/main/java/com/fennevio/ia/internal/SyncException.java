package com.fennevio.ia.internal;

public class SyncException extends Exception {
    public SyncException(String message) {
        super(message);
    }

    public SyncException(Throwable cause) {
        super(cause);
    }
}
