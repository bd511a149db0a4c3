/*
 * Implements the CryptoProvider operations with Bouncy Castle: Base64 and hex encoding, PBKDF2 key
 * derivation over 10000 iterations, RSA block processing through RsaBlockCipher, and SHA512withRSA
 * signing. getInstance lazily creates one shared instance behind a private constructor. Apart from
 * the logger and that instance, no state is kept, and each call builds its own cipher, generator,
 * provider or random source. The RSA methods form a KeyPair from a single key according to its
 * type and process data in cipher-sized blocks.
 */
package com.fennevio.ia.internal;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CryptoProvider implementation built on the ActivCastle provider and its lightweight block-cipher
 * and PBKDF2 classes.
 */
public final class ObjectStore extends CryptoProvider {

    private static final Logger LOG = LoggerFactory.getLogger(CryptoProvider.class);
    /**
     * Holds the instance created by getInstance; volatile so other threads see the assigned
     * reference.
     */
    private static volatile  ObjectStore instance;

    /**
     * Creates the instance on the first call and returns the same one on later calls.
     */
    public static CryptoProvider getInstance() {
        if (null == instance) {
            instance = new ObjectStore();
        }
        return instance;
    }

    private ObjectStore(){
    }

    @Override
    public final String getAlgorithmName() {
        return "UBER";
    }

    @Override
    public final String getProviderName() {
        // Builds a fresh provider only to read its registered name.
        return (new BouncyCastleProvider()).getName();
    }

    @Override
    public final Provider getProvider() {
        return new BouncyCastleProvider();
    }
    @Override
    public final byte[] digest(byte[] b) {
        // Returns the input hex-encoded, two lowercase characters per byte, so {0x1F} becomes
        // "1f".
        return Hex.encode(b);
    }
    @Override
    public final byte[] decode(byte[] b) {
        return Base64.decode(b);
    }
    @Override
    public final byte[] encode(byte[] b) {
        return Base64.encode(b);
    }
    @Override
    public final byte[] pbkdf(byte[] p, byte[] s) throws InternalErrorException {
        // Registers Bouncy Castle at the first position before deriving; if a provider with that
        // name is already installed, insertProviderAt returns -1 and changes nothing.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        PBEParametersGenerator pbeParametersGenerator = new PKCS5S2ParametersGenerator();
        // PKCS#5 v2 PBKDF2 with the generator's default HMAC digest and 10000 iterations; the
        // 256-bit request yields a 32-byte key.
        pbeParametersGenerator.init(p, s, 10000);
        return ((KeyParameter)  pbeParametersGenerator.generateDerivedParameters(256)).getKey();
    }
    @Override
    public final Key wrapKey(Key key, KeyPair keyPair) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        byte[] result;
        try {
            // Builds an RSA cipher over the whole key pair and runs it with init(false) on the
            // key's encoded bytes; KeyDecoder then turns the cipher output back into a Key.
            AsymmetricBlockCipher asymmetricBlockCipher = (new RsaBlockCipher.Builder())
                    .keyPair(keyPair)
                    .build();
            asymmetricBlockCipher.init(false, null);
            result = asymmetricBlockCipher.processBlock(key.getEncoded(), 0, key.getEncoded().length);
            Key deviceKey = (new KeyDecoder(result)).toKey();
            LOG.debug("<-- returned device key");
            return deviceKey;
        } catch(InvalidCipherTextException invalidCipherTextException){
            // A cipher rejection yields null rather than an exception, so callers must check for
            // null.
            return null;
        }
    }
    @Override
    public final byte[] rsaEncrypt(byte[] data, Key key) throws Exception {
        // Puts the key into the public or private slot according to its type and leaves the other
        // slot null.
        KeyPair keyPair = new KeyPair(key instanceof RSAPublicKey ? (RSAPublicKey) key : null,
                key instanceof PrivateKey ? (PrivateKey) key : null);

        AsymmetricBlockCipher asymmetricBlockCipher = ((new RsaBlockCipher.Builder()).keyPair(keyPair)).build();
        asymmetricBlockCipher.init(true, null);

        // fall back to a size derived from the key when the cipher reports none
        int keySize = asymmetricBlockCipher.getInputBlockSize();
        if (keySize == 0) {
            // The fallback is the modulus bytes minus the 11-byte PKCS#1 v1.5 padding overhead; a
            // 2048-bit key gives 256 - 11 = 245 bytes per block.
            keySize = (((RSAKey) key).getModulus().bitLength()) / 8 - 11;
        }
        int outputBlockBytes = asymmetricBlockCipher.getOutputBlockSize();
        int block = data.length / keySize;
        int rem = data.length % keySize;
        // The output holds one output block per full input block, plus one for any remainder. With
        // 245-byte input blocks, 256-byte output blocks and 500 bytes of data, block = 2, rem = 10
        // and finalLength = 768.
        int finalLength = block * outputBlockBytes;
        if (rem != 0) {
            finalLength += outputBlockBytes;
        }

        byte[] buf = new byte[finalLength];

        for (int i = 0; i < block; i++) {
            final byte[] tmp = asymmetricBlockCipher.processBlock(data, i * keySize, keySize);
            System.arraycopy(tmp, 0, buf, i * outputBlockBytes, outputBlockBytes);
            // Zeroes the cipher's temporary output once it has been copied into buf.
            Arrays.fill(tmp, (byte) 0);
        }
        if (rem > 0) {
            // The short final block is encrypted alone and placed after the full blocks.
            final byte[] tmp = asymmetricBlockCipher.processBlock(data, block * keySize, rem);
            System.arraycopy(tmp, 0, buf, block * outputBlockBytes, outputBlockBytes);
            Arrays.fill(tmp, (byte) 0);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Encrypted to " + finalLength + " bytes");
        }
        return buf;
    }
    @Override
    public final byte[] rsaDecrypt(KeyPair keyPair, byte[] block) throws Exception {
        AsymmetricBlockCipher asymmetricBlockCipher = new RsaBlockCipher.Builder().keyPair(keyPair).build();
        asymmetricBlockCipher.init(true, null);
        return asymmetricBlockCipher.processBlock(block, 0, block.length);
    }
    @Override
    public final byte[] rsaDecrypt(byte[] data, Key key) throws GeneralSecurityException {
        KeyPair keyPair = new KeyPair(key instanceof RSAPublicKey ? (RSAPublicKey) key : null,
                key instanceof PrivateKey ? (PrivateKey) key : null);
        AsymmetricBlockCipher asymmetricBlockCipher = ((new RsaBlockCipher.Builder()).keyPair(keyPair)).build();

        asymmetricBlockCipher.init(false, null);
        // fall back to the modulus size when the cipher reports no block size
        int keySize = asymmetricBlockCipher.getInputBlockSize();
        if (keySize == 0) {
            // Ciphertext blocks span the full modulus, so no padding overhead is subtracted; a
            // 2048-bit key gives 256.
            keySize = (((RSAKey) key).getModulus().bitLength()) / 8;
        }
        // Only whole blocks are decrypted. With 256-byte blocks and 600 bytes of data, 2 blocks
        // (512 bytes) are processed and the last 88 bytes are not read.
        int block = data.length / keySize;

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
            for (int i = 0; i < block; ++i) {
                byte[] tmp = asymmetricBlockCipher.processBlock(data, i * keySize, keySize);
                byteArrayOutputStream.write(tmp);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            // Any failure, runtime errors included, is logged and rethrown as
            // GeneralSecurityException with the original cause.
            LOG.error("<-- GeneralSecurityException: Decrypt error", e);
            throw new GeneralSecurityException("Cannot decrypt", e);
        }
    }
    @Override
    public final byte[] toBytes(char[] password) {
        // Converts the password in the PKCS#5 way, keeping one byte, the low 8 bits, of each char.
        return PBEParametersGenerator.PKCS5PasswordToBytes(password);
    }
    @Override
    public final byte[] rsaEncrypt(byte[] data, KeyPair keyPair) throws InternalErrorException {
        try {
            // Signs data with the private key using SHA-512 with RSA; any failure becomes an
            // InternalErrorException with a fixed message.
            Signature signature = Signature.getInstance("SHA512WithRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(data);
            return signature.sign();
        } catch (Throwable throwable) {
            throw new InternalErrorException("signature failed");
        }
    }
    @Override
    public final SecureRandom getRandom(){
        // Returns a new SecureRandom on each call.
        return new SecureRandom();
    }
    @Override
    public final byte[] pbkdf(char[] password, byte[] salt) throws InternalErrorException {
        byte[] key;
        try {
            // Looks up the JCE factory from the provider named by CryptoProvider.providerName.
            // 10000 iterations and a 256-bit length give a 32-byte key.
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2withHmacSHA256", CryptoProvider.providerName);
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, 10000, 256);
            SecretKey secretKey = factory.generateSecret(pbeKeySpec);
            key = secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            throw new InternalErrorException("NoSuchAlgorithmException Generate SecretKey failure", e);
        } catch (NoSuchProviderException e) {
            throw new InternalErrorException("NoSuchProviderException Generate SecretKey failure", e);
        } catch (InvalidKeySpecException e) {
            throw new InternalErrorException("InvalidKeySpecException Generate SecretKey failure", e);
        }
        return key;
    }
}
