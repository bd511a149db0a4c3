package com.fennevio.ia.internal;

/** The input checker's refusal (InputValidator): an invalid parameter value. */
public class ValidationException extends InvalidParameterValueException {
    public ValidationException(String message) {
        super(message);
    }
}
