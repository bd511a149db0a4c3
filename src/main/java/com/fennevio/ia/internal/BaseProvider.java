package com.fennevio.ia.internal;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.ECParameterSpec;

public abstract class BaseProvider {
    private static BaseProvider instance;

    /**
     * Set during class initialization, so loading this class picks the provider.
     */
    public static final String PROVIDER_NAME = getInstance().getProviderName();

    /**
     * Uses the FIPS-backed provider when the probed class can be loaded, and the default provider
     * otherwise. The choice is cached after the first call.
     */
    public static BaseProvider getInstance() {
	if (instance == null) {
	    try {
		Class.forName("com.safelogic.cryptocomply.jcajce.provider.CryptoComplyFipsProvider");
		instance = CertificateProvider.getInstance();
	    } catch (ClassNotFoundException e) {
		instance = ASN1ApplicationSpecificParser.getInstance();
	    }
	}
	return instance;
    }

    public abstract SecureRandom reinstallProviderAndGetRandom();
    
    public abstract SecureRandom createDrbg(byte[] key, byte[] nonce) throws NoSuchAlgorithmException, NoSuchProviderException;

    public abstract Provider getProvider();
    
    public abstract String getProviderName();
    
    public abstract byte[] decodeBase64(String source);

    public abstract byte[] encodeBase64(byte[] bytes);

    public abstract byte[] deriveKey(String algorithm, int keyLength, byte[] salt, byte[] bytes, int size) throws CryptoException;

    public abstract String createCertificateBase64(KeyPair keyPair, String digestAlgorithm, String signAlgorithm, String source) throws Exception;

    public abstract char[] createCertificatePem(KeyPair keyPair, String signature, String algorithm) throws Exception;
    
    public abstract char[] toHexChars(byte[] buf);
    
    public abstract ECParameterSpec getCurveParameters(String curve);

    public abstract byte[] getKeyIdentifier(Certificate clientCertificate);

}
