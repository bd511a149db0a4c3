package com.fennevio.ia.internal;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

/**
 * Encodes certificates: a certificate to its DER bytes, and DER bytes to the store's codec form.
 */
final class CertificateEncoder {
    private static final CertificateEncoder INSTANCE = new CertificateEncoder();

    private CertificateEncoder() {
    }

    static CertificateEncoder getInstance() {
        return INSTANCE;
    }

    byte[] encode(Certificate certificate) throws CertificateEncodingException {
        return certificate.getEncoded();
    }

    /**
     * The store's codec form of the DER bytes (the provider's Base64, two bytes to a char), which
     * StoreDataUtils.decodeToBytes reads back when the store keeps a key's certificate chain.
     */
    static char[] encode(byte[] der) {
        return StoreDataUtils.bytesToChars(CryptoProvider.getInstance().encode(der));
    }
}
