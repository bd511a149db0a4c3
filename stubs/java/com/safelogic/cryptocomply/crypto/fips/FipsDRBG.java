/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.crypto.fips;

import java.security.SecureRandom;

import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

/** SP 800-90A hash DRBG over SHA-512. */
public final class FipsDRBG {
    public static final Base SHA512 = new Base();

    public static final class Base {
        public Builder fromEntropySource(SecureRandom entropySource, boolean predictionResistant) {
            return new Builder(new SP800SecureRandomBuilder(entropySource, predictionResistant));
        }
    }

    public static final class Builder {
        private final SP800SecureRandomBuilder builder;

        Builder(SP800SecureRandomBuilder builder) {
            this.builder = builder;
        }

        public Builder setSecurityStrength(int strength) {
            builder.setSecurityStrength(strength);
            return this;
        }

        public Builder setPersonalizationString(byte[] personalization) {
            builder.setPersonalizationString(personalization);
            return this;
        }

        public Builder setEntropyBitsRequired(int bits) {
            builder.setEntropyBitsRequired(bits);
            return this;
        }

        public SecureRandom build(byte[] nonce, boolean predictionResistant) {
            return builder.buildHash(new SHA512Digest(), nonce, predictionResistant);
        }
    }
}
