package com.fennevio.ia.internal;

public class ScimClientException extends Exception {
    public ScimClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
