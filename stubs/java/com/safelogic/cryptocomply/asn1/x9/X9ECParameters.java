/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1.x9;

public class X9ECParameters extends org.bouncycastle.asn1.x9.X9ECParameters {
    X9ECParameters(org.bouncycastle.asn1.x9.X9ECParameters p) {
        super(p.getCurve(), p.getBaseEntry(), p.getN(), p.getH(), p.getSeed());
    }
}
