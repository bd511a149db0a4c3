package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InvalidParameterException;

/** A parameter given with a value the SDK refuses: a service InvalidParameterException. */
public class InvalidParameterValueException extends InvalidParameterException {
    public InvalidParameterValueException(String message) {
        super(null, message);
    }
}
