package com.fennevio.ia.internal;

public class CertOrEncCert extends Exception {
    public CertOrEncCert(String message) {
        super(message);
    }
}
