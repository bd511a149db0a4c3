package com.fennevio.ia.internal;

public class CredentialException extends InternalErrorException {
    public CredentialException(String message) {
        super(message);
    }
}
