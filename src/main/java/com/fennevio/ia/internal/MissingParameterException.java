package com.fennevio.ia.internal;

/** A required parameter given without a value, or not given at all. */
public class MissingParameterException extends ValidationException {
    public MissingParameterException(String message) {
        super(message);
    }
}
