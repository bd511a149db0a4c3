/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1.x509;

import com.safelogic.cryptocomply.asn1.ASN1ObjectIdentifier;

public class Extension {
    public static final ASN1ObjectIdentifier subjectKeyIdentifier = new ASN1ObjectIdentifier(org.bouncycastle.asn1.x509.Extension.subjectKeyIdentifier.getId());
}
