package com.fennevio.ia.internal;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Base64;

/**
 * Encodes certificates: a certificate to its DER bytes, and DER bytes to PEM text.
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

    /** "-----BEGIN CERTIFICATE-----", the Base64 of the DER bytes in lines of 64, and the END line. */
    static char[] encode(byte[] der) {
        String base64 = Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der);
        return ("-----BEGIN CERTIFICATE-----\n" + base64 + "\n-----END CERTIFICATE-----\n").toCharArray();
    }
}
