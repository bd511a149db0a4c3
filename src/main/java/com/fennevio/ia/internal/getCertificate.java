package com.fennevio.ia.internal;

public class getCertificate extends Exception {
    public getCertificate(String message) {
        super(message);
    }
}
