/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1;

public class ASN1ObjectIdentifier extends org.bouncycastle.asn1.ASN1ObjectIdentifier {
    public ASN1ObjectIdentifier(String identifier) {
        super(identifier);
    }
}
