package com.fennevio.ia.internal;

public class CertConfirmContent extends Exception {
    public CertConfirmContent(String message, byte marker) {
        super(message);
    }
}
