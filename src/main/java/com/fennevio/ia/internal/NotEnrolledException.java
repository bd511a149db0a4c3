package com.fennevio.ia.internal;

public class NotEnrolledException extends InternalErrorException {
    public NotEnrolledException() {
        super("Not enrolled");
    }

    public NotEnrolledException(String message) {
        super(message);
    }
}
