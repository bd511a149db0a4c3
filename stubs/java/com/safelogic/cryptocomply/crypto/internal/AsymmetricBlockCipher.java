/*
 * Stand-in for SafeLogic CryptoComply (a commercial FIPS library that is not on Maven Central): only the
 * members this project calls, handing the work on to BouncyCastle (bcprov-jdk18on).
 */
package com.safelogic.cryptocomply.crypto.internal;

public interface AsymmetricBlockCipher {
    void init(boolean forEncryption, CipherParameters parameters);

    int getInputBlockSize();

    int getOutputBlockSize();

    byte[] processBlock(byte[] in, int offset, int length) throws InvalidCipherTextException;
}
