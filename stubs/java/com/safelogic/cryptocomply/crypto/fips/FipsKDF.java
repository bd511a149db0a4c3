/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.crypto.fips;

import com.safelogic.cryptocomply.crypto.KDFCalculator;
import com.safelogic.cryptocomply.crypto.KDFOperatorFactory;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.KDFCounterBytesGenerator;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KDFCounterParameters;

/** NIST SP 800-108 key derivation in counter mode. */
public final class FipsKDF {
    public enum PRF {
        AES_CMAC, SHA256_HMAC, SHA384_HMAC;

        Mac createMac() {
            switch (this) {
                case SHA256_HMAC: return new HMac(new SHA256Digest());
                case SHA384_HMAC: return new HMac(new SHA384Digest());
                default: return new CMac(AESEngine.newInstance());
            }
        }
    }

    public static final CounterModeParametersBuilder COUNTER_MODE = new CounterModeParametersBuilder(PRF.AES_CMAC, 32);

    public static final class CounterModeParametersBuilder {
        private final PRF prf;
        private final int r;

        CounterModeParametersBuilder(PRF prf, int r) {
            this.prf = prf;
            this.r = r;
        }

        public CounterModeParametersBuilder withPRFAndR(PRF prf, int r) {
            return new CounterModeParametersBuilder(prf, r);
        }

        /** ki is the PRF key; the r-bit counter stands between the fixed input prefix and suffix. */
        public CounterModeParameters using(byte[] ki, byte[] fixedInputPrefix, byte[] fixedInputSuffix) {
            return new CounterModeParameters(prf, new KDFCounterParameters(ki, fixedInputPrefix, fixedInputSuffix, r));
        }
    }

    public static final class CounterModeParameters {
        final PRF prf;
        final KDFCounterParameters parameters;

        CounterModeParameters(PRF prf, KDFCounterParameters parameters) {
            this.prf = prf;
            this.parameters = parameters;
        }
    }

    public static final class CounterModeFactory implements KDFOperatorFactory<CounterModeParameters> {
        @Override
        public KDFCalculator createKDFCalculator(CounterModeParameters parameters) {
            KDFCounterBytesGenerator generator = new KDFCounterBytesGenerator(parameters.prf.createMac());
            generator.init(parameters.parameters);
            return generator::generateBytes;
        }
    }
}
