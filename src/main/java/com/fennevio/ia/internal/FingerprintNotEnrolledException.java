/*
 * Checked exception whose public constructor always supplies a fixed message about enrolling a
 * fingerprint first.
 */
package com.fennevio.ia.internal;

public final class FingerprintNotEnrolledException extends Exception {
    private FingerprintNotEnrolledException(String s) {
        super(s);
    }

    public FingerprintNotEnrolledException() {
        this("Cannot use BioPasswordPolicy until a fingerprint is enrolled");
    }
}
