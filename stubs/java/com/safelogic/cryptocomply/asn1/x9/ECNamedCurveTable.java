/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.asn1.x9;

public class ECNamedCurveTable {
    /** Returns null for an unknown curve name. */
    public static X9ECParameters getByName(String name) {
        org.bouncycastle.asn1.x9.X9ECParameters parameters = org.bouncycastle.asn1.x9.ECNamedCurveTable.getByName(name);
        return parameters == null ? null : new X9ECParameters(parameters);
    }
}
