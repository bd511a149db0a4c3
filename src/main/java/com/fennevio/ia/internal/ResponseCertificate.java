package com.fennevio.ia.internal;

/**
 * Adds no fields; it carries only the message.
 */
public final class ResponseCertificate extends getCertificate {

    public ResponseCertificate(String message) {
        super(message);
    }
}
