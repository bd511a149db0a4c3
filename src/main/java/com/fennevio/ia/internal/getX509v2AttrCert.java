package com.fennevio.ia.internal;

public class getX509v2AttrCert extends Exception {
    public getX509v2AttrCert(String message) {
        super(message);
    }
}
