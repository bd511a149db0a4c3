package com.fennevio.ia.internal;

public class getX509v3PKCert extends Exception {
    public getX509v3PKCert(String message) {
        super(message);
    }

    public getX509v3PKCert(String message, Throwable cause) {
        super(message, cause);
    }
}
