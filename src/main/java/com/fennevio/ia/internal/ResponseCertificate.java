/*
 * MigrationException subtype that only forwards its message to the superclass.
 */
package com.fennevio.ia.internal;

public final class ResponseCertificate extends MigrationException {

    public ResponseCertificate(String message) {
        super(message);
    }
}
