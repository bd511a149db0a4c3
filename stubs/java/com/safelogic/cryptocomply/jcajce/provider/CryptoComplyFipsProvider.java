/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.jcajce.provider;

import java.security.Provider;
import java.security.SecureRandom;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * JCA provider "CCJ" offering BouncyCastle's algorithms. The configuration string and the entropy
 * source are accepted as the real provider takes them; BouncyCastle draws its own randomness.
 */
public class CryptoComplyFipsProvider extends Provider {
    public CryptoComplyFipsProvider(String config, SecureRandom entropySource) {
        super("CCJ", "1.0", "CryptoComply stand-in over BouncyCastle");
        for (Provider.Service service : new BouncyCastleProvider().getServices()) {
            putService(new Provider.Service(this, service.getType(), service.getAlgorithm(), service.getClassName(), null, null));
        }
    }
}
