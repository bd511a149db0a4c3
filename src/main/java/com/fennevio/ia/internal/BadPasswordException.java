package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

public class BadPasswordException extends AuthenticationException {
    public BadPasswordException(String message) {
        super(message);
    }
}
