/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1.pkcs;

import com.safelogic.cryptocomply.asn1.ASN1ObjectIdentifier;

public interface PKCSObjectIdentifiers {
    ASN1ObjectIdentifier sha256WithRSAEncryption = new ASN1ObjectIdentifier(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.sha256WithRSAEncryption.getId());
    ASN1ObjectIdentifier sha512WithRSAEncryption = new ASN1ObjectIdentifier(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.sha512WithRSAEncryption.getId());
    ASN1ObjectIdentifier id_RSASSA_PSS = new ASN1ObjectIdentifier(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_RSASSA_PSS.getId());
}
