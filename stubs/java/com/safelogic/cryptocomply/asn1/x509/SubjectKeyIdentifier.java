/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1.x509;

public class SubjectKeyIdentifier extends org.bouncycastle.asn1.x509.SubjectKeyIdentifier {
    public SubjectKeyIdentifier(byte[] keyId) {
        super(keyId);
    }

    public static SubjectKeyIdentifier getInstance(Object object) {
        return new SubjectKeyIdentifier(org.bouncycastle.asn1.x509.SubjectKeyIdentifier.getInstance(object).getKeyIdentifier());
    }
}
