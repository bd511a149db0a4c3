package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps key entries in an UBER-type keystore file in app-private storage. The lock
 * monitor guards reads, updates and writes, and every entry change is written back to the file at
 * once.
 */
public final class DLBitString extends KeyStoreBase {
    public DLBitString(final Context context, final String file, final byte[] keyLabel) {
        super(context, file, keyLabel);
        logger.debug("-->");
        logger.debug("--<");
    }

    /**
     * Derives the keystore password
     *
     * @return keystore password, or an empty one if it cannot be derived
     */
    private char[] getKeyStorePassword() {
        logger.debug("-->");
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Generating keystore password");
            }
            return new DeviceProtectorLegacy(context, null, null, salt, null).getPassword();
        } catch (final Throwable e) {
            logger.error("Cannot generate ksPassword! " + e.toString());
            return new char[0];
        } finally {
            logger.debug("<--");
        }
    }

    /**
     * Writes the whole in-memory keystore to the file, protected by the derived password.
     */
    @Override
    protected final void writeKeyStore() throws FileNotFoundException, KeyStoreException, IOException,
            NoSuchAlgorithmException, CertificateException, KeyStoreAdapterException {
        logger.debug("-->");
        if (logger.isDebugEnabled()) {
            logger.debug("Writing keystore (" + keyStore.size() + " aliases)");
        }

        // This is the same monitor that getKeyStore() loads under, so a load cannot overlap this
        // write.
        synchronized (lock) {
            OutputStream osKeystore = null;
            try {
                // MODE_PRIVATE replaces the file's contents, so the file always holds the full
                // current set of entries.
                osKeystore = context.openFileOutput(keyStoreFileName, Context.MODE_PRIVATE);
                final char[] ksPassword = getKeyStorePassword();
                keyStore.store(osKeystore, ksPassword);

                // Clears the derived password once the store has used it.
                Arrays.fill(ksPassword, (char) 0);
            } finally {
                if (osKeystore != null) {
                    osKeystore.close();
                }
            }
        }
        logger.debug("--<");
    }

    @Override
    protected final KeyStore getKeyStore() throws KeyStoreException, IOException, NoSuchAlgorithmException,
            CertificateException, NoSuchProviderException, KeyStoreAdapterException {

        // The keystore is created and loaded once and then kept. Later calls return the same
        // object without reading the file.
        if (keyStore != null) {
            return keyStore;
        }
        logger.debug("-->");

        try {
            // If no installed provider offers this type, getInstance fails, and the failure is
            // reported as KeyStoreAdapterException.
            keyStore = KeyStore.getInstance("UBER");

        } catch (final Throwable e) {
            throw new KeyStoreAdapterException(e.getMessage(), e);
        }

        synchronized (lock) {
            InputStream isKeystore = null;

            try {
                // Only FileNotFoundException is handled below, and on that path isKeystore stays
                // null.
                isKeystore = context.openFileInput(keyStoreFileName);
                if (logger.isDebugEnabled()) {
                    logger.debug("Loading existing keystore");
                }
            } catch (final FileNotFoundException eFile) {

                // no keystore file yet, a new keystore is created
                if (logger.isDebugEnabled()) {
                    logger.debug("Creating new keystore");
                }
            } finally {
                // load the existing keystore, or an empty one when no file was opened
                final char[] ksPassword = getKeyStorePassword();
                try {
                    keyStore.load(isKeystore, ksPassword);
                } catch (final Exception eLoad) {
                    keyStore = null;
                    throw eLoad;
                } finally {
                    Arrays.fill(ksPassword, (char) 0);
                    if (isKeystore != null) {
                        isKeystore.close();
                    }
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Opened keystore (" + keyStore.size() + " aliases)");
        }
        logger.debug("<-- returned ks");
        return keyStore;
    }

    @Override
    public final void setBuildNum(final String securityAppletIdentity) {
        // nothing to do in this implementation
    }

    /**
     * Stores key under keyId and rewrites the file. An existing alias is replaced only when
     * overwrite is true; otherwise SecureDataAlreadyExistsException is thrown.
     */
    @Override
    public final boolean storeKey(final String keyId, final Key key, final char[] password,
            final Certificate[] certChain, final boolean overwrite) throws SecureDataAlreadyExistsException, KeyStoreAdapterException {
        if (logger.isDebugEnabled()) {
            logger.debug("--> KeyId = " + keyId);
        }

        // save to keystore
        synchronized (lock) {
            try {
                // getKeyStore() takes the same monitor again. Java monitors are reentrant, so this
                // does not block.
                final KeyStore keystore = getKeyStore();

                if (!keystore.containsAlias(keyId)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("New keyitem " + keyId);
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Existing keyitem " + keyId);
                    }
                    if (!overwrite) {
                        // A numeric alias is also checked as a key item id; any other alias is
                        // refused in the same way.
                        try {
                            final long deviceId = Long.parseLong(keyId);
                            new SecretKeyData.KeyItemId(deviceId);
                        } catch (final NumberFormatException eAlias) {
                            // non-numeric alias, no key item id to check
                        }
                        throw new SecureDataAlreadyExistsException("KeyItem cannot be updated", (byte) 0);
                    }
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Adding key to keystore");
                }
                keystore.setKeyEntry(keyId, key, password, certChain);
                // Persists right after the entry change so the file matches the in-memory
                // keystore.
                writeKeyStore();

            } catch (final SecureDataAlreadyExistsException eUpdateAttempt) {
                // This handler must stay before the Throwable one, or the refusal would be
                // rewrapped as KeyStoreAdapterException.
                logger.error("<-- SecureDataAlreadyExistsException: Update prohibited", eUpdateAttempt);
                throw eUpdateAttempt;
            } catch (final Throwable e) {
                logger.error("<-- InternalErrorException: Failed to write to keystore", e);
                throw new KeyStoreAdapterException("Unable to update keystore", e);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("<-- returned " + true);
        }
        return true;
    }

    /**
     * Returns the key stored under keyId. A wrong password is reported as AuthenticationException, and
     * any other failure as KeyStoreAdapterException.
     */
    @Override
    public final Key getKey(final String keyId, final char[] password) throws KeyNotFoundException,
            AuthenticationException, KeyStoreAdapterException, KeyStoreException {
        if (logger.isDebugEnabled()) {
            logger.debug("--> KeyId = " + keyId);
        }

        Key key = null;
        // read keystore
        synchronized (lock) {
            try {

                final KeyStore keystore = getKeyStore();

                if (logger.isDebugEnabled()) {
                    final ArrayList<String> aliasList = Collections.list(keystore.aliases());
                    logger.debug("Found " + keystore.size() + " aliases in keystore "
                            + aliasList.toString());
                }
                if (!keystore.containsAlias(keyId)) {
                    // This is thrown inside the try, so the Throwable handler below catches it.
                    // Callers receive KeyStoreAdapterException, not KeyNotFoundException.
                    throw new KeyNotFoundException("Key cannot be found");
                }
                key = keystore.getKey(keyId, password);
            } catch (final UnrecoverableKeyException e) {
                logger.error("<-- AuthenticationException: Bad password", e);
                throw new AuthenticationException("Password is incorrect");
            } catch (final Throwable e) {

                logger.error(
                                "<-- InternalErrorException: Failed to read keystore");
                throw new KeyStoreAdapterException("Unable to read keystore", e);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("<-- returned key");
        }

        return key;
    }

    @Override
    public final boolean isKeyStoreLoaded() {
        return false;
    }

    /**
     * Requires hardware-backed keystore support. Derives an AES key from the device key pair and
     * the encoding of key, stores it under the device key alias, and returns key rather than the AES key.
     */
    @Override
    public final Key createDeviceKey() throws KeyStoreAdapterException {
        logger.debug("-->");
        if (!SecureKeyStore.isTeeSupported()) {
            logger.error("<-- InternalErrorException: No TEE support!");
            throw new KeyStoreAdapterException(
                    "Device does not support hardware backed keystore (TEE)");

        }

        Key key = null;

        synchronized (lock) {
            try {
                // device key pair
                final KeyPair kp = TeeKeyUtils.createDeviceKey(this.context, deviceKeyAlias);
                key = SecretKeyGenerator.generateKey();
                final byte[] keyEncoded = new SerializedKey(key).toBytes();

                // derive the secret key from the key pair and the encoded key
                final byte[] secretKeyEncoded = CryptoProvider.getInstance().rsaEncrypt(keyEncoded, kp);
                final Key secretKey = new SecretKeySpec(secretKeyEncoded, "AES");

                // store the secret key in the keystore
                storeKey(deviceKeyAlias, secretKey, getKeyStorePassword(), null, false);
            } catch (final Exception e) {
                throw new KeyStoreAdapterException(e.getMessage(), e);
            }
        }
        logger.debug("<-- returned privatekey");
        return key;
    }

    /**
     * Reads the entry stored under the device key alias. If the derivation returns no key, it rebuilds the key
     * from the RSA-decrypted entry bytes and replaces the stored entry.
     */
    @Override
    public final Key getDeviceKey() throws KeyStoreAdapterException {
        logger.debug("-->");
        if (!SecureKeyStore.isTeeSupported()) {
            logger.error("<-- InternalErrorException: No TEE support!");
            throw new KeyStoreAdapterException(
                    "Device does not support hardware backed keystore (TEE)");

        }

        Key key = null;
        try {
            // get the device key pair
            final KeyPair kp = TeeKeyUtils.getBiometricKey(deviceKeyAlias);
            final Key secretKey = getKey(deviceKeyAlias, getKeyStorePassword());

            key = CryptoProvider.getInstance().wrapKey(secretKey, kp);
            if (key != null) {
                logger.debug("<-- returned device key");
                return key;
            }
            try {
                // decrypt the stored key with the device private key
                final Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, kp.getPrivate());
                // The encoded bytes of the stored key are used here as RSA ciphertext for the
                // device private key.
                final byte[] privateKeyEncoded = cipher.doFinal(secretKey.getEncoded());

                final Key publicKey = new SerializedKey(privateKeyEncoded).toKey();
                final byte[] secretKeyEncoded = CryptoProvider.getInstance().rsaEncrypt(privateKeyEncoded, kp);
                final Key secretKeyfromTEE = new SecretKeySpec(secretKeyEncoded,
                        "AES");
                // replace the stored key in the keystore
                storeKey(deviceKeyAlias, secretKeyfromTEE, getKeyStorePassword(), null, true);
                // The caller gets the key decoded from the decrypted bytes, not the new AES key.
                key = publicKey;
            } catch (NoSuchPaddingException e) {
                throw new KeyStoreAdapterException(e.getMessage(), e);
            } catch (AuthenticationException e) {
                throw new KeyStoreAdapterException(e.getMessage(), e);
            } catch (Exception e) {
                throw new KeyStoreAdapterException(e.getMessage(), e);
            }
        } catch (Exception e) {
            throw new KeyStoreAdapterException(e.getMessage(), e);
        }
        logger.debug("<-- returned device key");
        return key;
    }

    @Override
    public final void setCachedDeviceSecret(final byte[] newKey) {
    }

    @Override
    public final byte[] getCachedDeviceSecret() {
        return null;
    }
}
