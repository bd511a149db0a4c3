package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.SerialNumberRequiredException;

public class KeyStoreAccessException extends SerialNumberRequiredException {
    public KeyStoreAccessException(String message) {
        super(message);
    }

    public KeyStoreAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
