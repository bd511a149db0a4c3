/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1.x500;

public class X500Name extends org.bouncycastle.asn1.x500.X500Name {
    public X500Name(String name) {
        super(name);
    }
}
