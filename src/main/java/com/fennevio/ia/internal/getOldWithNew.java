package com.fennevio.ia.internal;

public class getOldWithNew extends com.fennevio.ia.service.exception.AuthenticationException {
    public getOldWithNew(String message) {
        super(message);
    }

    public getOldWithNew(String message, int remainingTries) {
        super(message, remainingTries);
    }
}
