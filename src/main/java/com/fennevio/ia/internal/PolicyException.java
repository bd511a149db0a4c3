package com.fennevio.ia.internal;

public class PolicyException extends InternalErrorException {
    public PolicyException(String message) {
        super(message);
    }

    public PolicyException(String message, Throwable cause) {
        super(message, cause);
    }
}
