/*
 * CertificateEntry subtype built only from a certificate name passed to the parent.
 */
package com.fennevio.ia.internal;

public final class NamedCertificate extends CertificateEntry {

    public NamedCertificate(String certificateName) {
        super(certificateName);
    }
}
