package com.fennevio.ia.internal;

public class getOldWithNew extends Exception {
    public getOldWithNew(String message) {
        super(message);
    }

    public getOldWithNew(String message, int remainingTries) {
        super(message);
    }
}
