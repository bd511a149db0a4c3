package com.fennevio.ia.internal;

/**
 * The signature algorithm of a transaction status signed as CMS (protocol v1, v2 and the later
 * versions up to v4).
 */
enum SignatureScheme {
    V1("SHA1withRSA"),
    V2("SHA256withRSA"),
    LATEST("SHA256withRSAandMGF1");

    final String algorithm;

    SignatureScheme(String algorithm) {
        this.algorithm = algorithm;
    }
}
