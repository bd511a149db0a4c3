package com.fennevio.ia.internal;

public class getCertOrEncCert extends Exception {
    public getCertOrEncCert(String message) {
        super(message);
    }
}
