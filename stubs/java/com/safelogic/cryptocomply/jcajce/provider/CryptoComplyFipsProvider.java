/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.jcajce.provider;

import java.security.Provider;
import java.security.SecureRandom;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * JCA provider "CCJ" offering BouncyCastle's algorithms under their names and aliases. The configuration string and the entropy
 * source are accepted as the real provider takes them; BouncyCastle draws its own randomness.
 */
public class CryptoComplyFipsProvider extends Provider {
    public CryptoComplyFipsProvider(String config, SecureRandom entropySource) {
        super("CCJ", "1.0", "CryptoComply stand-in over BouncyCastle");
        BouncyCastleProvider bc = new BouncyCastleProvider();
        for (Provider.Service service : bc.getServices()) {
            putService(new Provider.Service(this, service.getType(), service.getAlgorithm(), service.getClassName(), null, null));
        }
        // BouncyCastle's other names for its algorithms (e.g. SecretKeyFactory PBKDF2withHmacSHA1).
        for (String key : bc.stringPropertyNames()) {
            if (!key.startsWith("Alg.Alias.")) {
                continue;
            }
            String typeAndAlias = key.substring("Alg.Alias.".length());
            int dot = typeAndAlias.indexOf('.');
            Provider.Service target = bc.getService(typeAndAlias.substring(0, dot), bc.getProperty(key));
            if (target != null && getService(target.getType(), typeAndAlias.substring(dot + 1)) == null) {
                putService(new Provider.Service(this, target.getType(), typeAndAlias.substring(dot + 1), target.getClassName(), null, null));
            }
        }
    }
}
