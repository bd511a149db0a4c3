/*
 * Wraps the Android Keystore ("AndroidKeyStore" provider) to create, read and delete RSA key pairs
 * by alias, and to test once whether keys it generates live in secure hardware. No keystore object
 * is shared: each method gets its own KeyStore or KeyPairGenerator, and for a keystore it calls
 * load(null) first. isTeeAvailable keeps its answer in the two static flags at the bottom, so
 * normally only the first call generates and deletes a throwaway key, and later calls return the
 * stored flag. The create, get and delete methods log any Throwable and rethrow it as
 * DeviceKeyException with the cause attached, while the probe logs its listed checked failures and
 * reports false.
 */
package com.fennevio.ia.internal;

import android.content.Context;
import android.os.Build;
import android.security.KeyChain;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide key utilities.
 */
public class TeeKeyUtils {
    /**
     * Logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(TeeKeyUtils.class);

    /**
     * Create and return the biometric key.
     */
    public static KeyPair createBiometricKey(final String keyAlias)
            throws DeviceKeyException {
        // Builds a 2048-bit RSA pair for encryption and decryption only, with OAEP padding and
        // SHA-1 digests; because user authentication is required, the platform refuses private-key
        // use until the user has authenticated.
        KeyPairGenerator kpGenerator;
        KeyPair keyPair = null;
        try {
            kpGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            kpGenerator.initialize(new KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA1).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(true)
                    .setKeySize(2048)
                    .build());
            keyPair = kpGenerator.generateKeyPair();
        } catch (final Throwable t) {
            LOG.error("Cannot generate device key! " + t.toString());
            // Any failure, such as a missing provider, a rejected spec or a generation error,
            // reaches the caller only as this exception.
            throw new DeviceKeyException("Unable to generate Biometric Key", t);
        }

        return keyPair;
    }

    public static void deleteBiometricKey(final String keyAlias)
            throws DeviceKeyException {
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded with a null parameter before any entry can be
            // read or removed.
            keyStore.load(null);
            keyStore.deleteEntry(keyAlias);
        } catch (final Throwable t) {
            LOG.error("Cannot find biometric key! " + t.toString());
            throw new DeviceKeyException("Unable to clear Biometric Key", t);
        }
    }

    public static KeyPair getBiometricKey(final String keyAlias)
            throws DeviceKeyException {
        final KeyPair keyPair;
        PrivateKey privateKey = null;
        PublicKey publicKey = null;

        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // From API 28 the private key and certificate are read separately; on older releases
            // one PrivateKeyEntry gives both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);

                // For an unknown alias getCertificate returns null, so the call on it throws; the
                // catch below turns that into DeviceKeyException.
                publicKey = keyStore.getCertificate(keyAlias).getPublicKey();
            } else {
                // An entry that is not a private-key entry fails this cast, and the catch below
                // also rewraps that.
                final KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);

                if (entry != null) {
                    publicKey = entry.getCertificate().getPublicKey();
                    privateKey = entry.getPrivateKey();
                } else {
                    // Thrown inside the try, so the caller sees it as the cause of the "Unable to
                    // retrieve DeviceKey" exception, not directly.
                    throw new DeviceKeyException("DeviceKey is null!");
                }
            }

            // KeyPair takes the public key first, then the private key.
            keyPair = new KeyPair(publicKey, privateKey);
        } catch (final Throwable t) {
            LOG.error("Cannot find device key! " + t.toString());
            throw new DeviceKeyException("Unable to retrieve DeviceKey", t);
        }

        return keyPair;
    }

    public static void deleteDeviceKey(final String keyAlias)
            throws DeviceKeyException {
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(keyAlias);
        } catch (final Throwable t) {
            LOG.error("Cannot find device key! " + t.toString());
            throw new DeviceKeyException("Unable to clear DeviceKey", t);
        }
    }

    public static boolean isTeeAvailable() {
        if (!teeChecked) {
            boolean keychainKeyRequest = false;
            // check if TEE support
            try {
                // This answer only feeds the error log below when the generated key turns out not
                // to be in secure hardware; it never sets teeAvailable.
                keychainKeyRequest = KeyChain.isBoundKeyAlgorithm(KeyProperties.KEY_ALGORITHM_RSA);
                LOG.debug(" isBoundKeyAlgorithm  : " + keychainKeyRequest);
            } catch (final Throwable t) {
                LOG.warn("isBoundKeyAlgorithm failed : ", t);
            }

            LOG.debug("Test if TEE is available");

            final Calendar begin = Calendar.getInstance();
            final Calendar end = Calendar.getInstance();
            end.set(Calendar.YEAR, 2030);
            end.set(Calendar.MONTH, Calendar.FEBRUARY);
            end.set(Calendar.DAY_OF_MONTH, 1);

            // Uses the same purposes, size, paddings and digest as createDeviceKey, so the probe
            // tests the kind of key the device key will be.
            KeyGenParameterSpec.Builder keyGenSpecBuilder = new KeyGenParameterSpec.Builder(TEST_ALIAS,
                    KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_ENCRYPT);

            keyGenSpecBuilder.setCertificateSubject(new X500Principal("CN=" + TEST_ALIAS));
            keyGenSpecBuilder.setCertificateSerialNumber(BigInteger.ONE);
            keyGenSpecBuilder.setCertificateNotBefore(begin.getTime());
            keyGenSpecBuilder.setCertificateNotAfter(end.getTime());
            keyGenSpecBuilder.setKeySize(2048);
            keyGenSpecBuilder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
            keyGenSpecBuilder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1);
            keyGenSpecBuilder.setDigests(KeyProperties.DIGEST_SHA512);

            KeyGenParameterSpec spec = keyGenSpecBuilder.build();

            try {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

                keyGen.initialize(spec);
                KeyPair kp = keyGen.generateKeyPair();

                // A KeyFactory from the same provider can turn the private key into a KeyInfo,
                // which reports where the key material is kept.
                KeyFactory factory = KeyFactory.getInstance(kp.getPrivate().getAlgorithm(), "AndroidKeyStore");
                KeyInfo keyInfo = factory.getKeySpec(kp.getPrivate(), KeyInfo.class);
                // This is the only place teeAvailable becomes true; every other path leaves it
                // false.
                if (keyInfo.isInsideSecureHardware()) {
                    teeAvailable = true;
                    LOG.debug("isInsideSecureHardware : true");
                } else {
                    LOG.debug("isInsideSecureHardware : false");

                    if (keychainKeyRequest) {
                        LOG.error("Algorithm is supported by the keystore, but the key generated is not inside the secure hardware");
                    }
                }

                // remove the test key pair again
                final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // Removes the probe key so it does not stay in the keystore; if an earlier step in
                // this try throws, this delete does not run.
                keyStore.load(null);
                keyStore.deleteEntry(TEST_ALIAS);
            } catch (NoSuchAlgorithmException e) {
                LOG.error("NoSuchAlgorithmException", e);
            } catch (NoSuchProviderException e) {
                LOG.error("NoSuchProviderException", e);
            } catch (InvalidAlgorithmParameterException e) {
                LOG.error("InvalidAlgorithmParameterException", e);
            } catch (InvalidKeySpecException e) {
                LOG.error("InvalidKeySpecException", e);
            } catch (KeyStoreException e) {
                LOG.error("KeyStoreException", e);
            } catch (CertificateException e) {
                LOG.error("CertificateException", e);
            } catch (IOException e) {
                LOG.error("IOException", e);
            }

            // Reached after a listed checked exception too, so a failed probe is stored as false
            // and not retried; an unchecked exception from the try skips this line, and the next
            // call probes again.
            teeChecked = true;
        } else {
            LOG.debug("TEE already determined");
        }

        LOG.info("isTEEPresent=" + teeAvailable);

        return teeAvailable;
    }

    /**
     * Generates a 2048-bit RSA pair for signing, encryption and decryption, with PKCS#1 paddings
     * and SHA-512, and a certificate whose subject is CN=<keyAlias> with serial 1. Generating
     * under an alias that already exists creates a new pair for that alias.
     */
    public static KeyPair createDeviceKey(final Context applicationContext, final String keyAlias)
            throws DeviceKeyException {
        KeyPairGenerator kpGenerator;
        KeyPair keyPair = null;
        try {
            LOG.debug("createDeviceKey " + keyAlias);
            KeyGenParameterSpec spec = null;

            // initialize default values
            final Calendar begin = Calendar.getInstance();
            final Calendar end = Calendar.getInstance();
            end.set(Calendar.YEAR, 2030);
            end.set(Calendar.MONTH, Calendar.FEBRUARY);
            end.set(Calendar.DAY_OF_MONTH, 1);

            kpGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            LOG.debug("initialize spec builder");

            KeyGenParameterSpec.Builder keyGenSpecBuilder = new KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_ENCRYPT);

            keyGenSpecBuilder.setCertificateSubject(new X500Principal("CN=" + keyAlias));
            keyGenSpecBuilder.setCertificateSerialNumber(BigInteger.ONE);
            // The certificate validity runs from the moment of the call to the fixed end date set
            // above.
            keyGenSpecBuilder.setCertificateNotBefore(begin.getTime());
            keyGenSpecBuilder.setCertificateNotAfter(end.getTime());
            keyGenSpecBuilder.setKeySize(2048);
            keyGenSpecBuilder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
            keyGenSpecBuilder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1);
            keyGenSpecBuilder.setDigests(KeyProperties.DIGEST_SHA512);

            spec = keyGenSpecBuilder.build();

            kpGenerator.initialize(spec);
            LOG.debug("Generator ready");
            keyPair = kpGenerator.generateKeyPair();
        } catch (final Throwable t) {
            LOG.error("Cannot generate device key! " + t.toString());
            throw new DeviceKeyException("Unable to generate DeviceKey", t);
        }

        return keyPair;
    }

    /**
     * These two flags are static, so one probe result serves every caller in the process until it
     * ends.
     */
    private static boolean teeChecked = false;

    private static boolean teeAvailable = false;

    /**
     * Used both as the probe key's alias and in its certificate subject, so the probe entry can be
     * found and deleted again.
     */
    private static String TEST_ALIAS = "TEETESTSUPPORT";
}
