/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1.x509;

import com.safelogic.cryptocomply.asn1.ASN1ObjectIdentifier;

public class AlgorithmIdentifier extends org.bouncycastle.asn1.x509.AlgorithmIdentifier {
    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm) {
        super(algorithm);
    }
}
