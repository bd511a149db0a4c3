package com.fennevio.ia.internal;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.ECParameterSpec;

public abstract class CryptoProvider {
    private static CryptoProvider instance;

    /**
     * Set during class initialization, so loading this class picks the provider.
     */
    public static final String PROVIDER_NAME = getInstance().getProviderName();

    /**
     * Uses the FIPS-backed provider when the probed class can be loaded, and the default provider
     * otherwise. The choice is cached after the first call.
     */
    public static CryptoProvider getInstance() {
	if (instance == null) {
	    try {
		Class.forName("com.safelogic.cryptocomply.jcajce.provider.CryptoComplyFipsProvider");
		instance = FipsCryptoProvider.getInstance();
	    } catch (ClassNotFoundException e) {
		instance = DefaultCryptoProvider.getInstance();
	    }
	}
	return instance;
    }

    public abstract SecureRandom getSecureRandom();
    
    public abstract SecureRandom getSecureRandom(byte[] key, byte[] nonce) throws NoSuchAlgorithmException, NoSuchProviderException;

    public abstract Provider getProvider();
    
    public abstract String getProviderName();
    
    public abstract byte[] digest(String source);

    public abstract byte[] hash(byte[] bytes);

    public abstract byte[] deriveKey(String algorithm, int keyLength, byte[] salt, byte[] bytes, int size) throws InternalErrorException;

    public abstract String sign(KeyPair keyPair, String digestAlgorithm, String signAlgorithm, String source) throws Exception;

    public abstract char[] signToChars(KeyPair keyPair, String signature, String algorithm) throws Exception;
    
    public abstract char[] toChars(byte[] buf);
    
    public abstract ECParameterSpec getECParameterSpec(String curve);

    public abstract byte[] getEncoded(Certificate clientCertificate);

}
