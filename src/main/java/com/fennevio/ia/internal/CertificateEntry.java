package com.fennevio.ia.internal;

/**
 * A certificate known by its name.
 */
public abstract class CertificateEntry {
    private final String certificateName;

    protected CertificateEntry(String certificateName) {
        this.certificateName = certificateName;
    }
}
