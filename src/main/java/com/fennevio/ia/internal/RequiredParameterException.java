package com.fennevio.ia.internal;

/**
 * A required parameter is missing; the second argument names it.
 */
public class RequiredParameterException extends Exception {
    public RequiredParameterException(String message, String parameterName) {
        super(message);
    }
}
