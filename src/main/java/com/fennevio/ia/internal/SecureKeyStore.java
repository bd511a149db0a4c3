package com.fennevio.ia.internal;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide a way to store a key with a specified {@code DeviceKeyStore}.
 */
public abstract class SecureKeyStore {

    /**
     * Creates a new instance of {@code SecureKeyStore} associated to the
     * current application.
     *
     * @param context  The application context
     * @param database The database name used to build the keystore file name and system key alias.
     * @param data     The keystore bytes.
     * @see SecureKeyStore
     */
    public SecureKeyStore(final Context context,
                          final String database,
                          final byte[] data) {
        LOG.debug("-->");

        // Runs on every construction. Security.addProvider returns -1 and changes nothing when a
        // provider of that name is already installed.
        Security.addProvider(CryptoProvider.getInstance().getProvider());
        LOG.debug("Added " + CryptoProvider.getInstance().getProviderName() + " provider");

        this.context = context;
        this.data = data;

        // Names derive from database: "db1" gives "db1.keystore" and "db1.SystemDeviceKey", and
        // null gives the unprefixed defaults. These must stay in line with deleteKeystore and
        // getSystemKeyAlias, or a reset would miss the files and keys built here.
        this.keystoreFileName = database != null ? database + ".keystore" : "MobileSDK.keystore";
        this.systemKeyName = database != null ? database + ".SystemDeviceKey" : "SystemDeviceKey";

        LOG.debug("--<");
    }

    /**
     * This method check if the Hardware TEE is supported.
     */
    public static boolean isTeeSupported() {
        // Caches the TeeKeyUtils result again, so after the first call the answer never changes
        // for this process.
        boolean value = false;

        if (teeChecked) {
            value = teeAvailable;
        } else {
            if (TeeKeyUtils.isTeeAvailable()) {
                value = true;
            }

            teeAvailable = value;
            teeChecked = true;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("<-- returned " + value);
        }

        return value;
    }

    /**
     * Sets the byte [] containing the keystore.
     */
    public abstract void setBytes(byte[] dsKeystore);

    /**
     * Returns the byte [] containing the keystore.
     */
    public abstract byte[] getBytes();

    /**
     * returns an alias according to the specified {@code specific}.
     *
     * @param specific The key id.
     * @return the key alias
     */
    public static String getAlias(final SecretKeyData.KeyItemId specific) {
        return specific.getId();
    }

    /**
     * Get the key associated to the {@code alias}.
     *
     * @param alias    The key alias.
     * @param password The key password.
     * @return The key found.
     * @throws DeviceKeyException
     * @throws KeyStoreCipherException
     * @throws KeyStoreKeyException
     * @throws KeyStoreException
     */
    public abstract Key getKey(String alias, char[] password)
            throws KeyStoreCipherException, KeyStoreKeyException, DeviceKeyException, KeyStoreException;

    /**
     * Used to get Certificate Chain
     *
     * @param specific The key id.
     * @return the certificate chain stored for this key
     */
    public final Certificate[] getCertificateChain(final SecretKeyData.KeyItemId specific) throws DeviceKeyException {
        Certificate[] chain = null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("--> KeyId = " + specific);
        }

        // The instance lock serialises keystore loads with the other users of lock in subclasses.
        synchronized (lock) {
            try {
                KeyStore store = this.loadKeyStore();
                // KeyStore returns null when the alias is missing or is not a key entry, so
                // callers must handle a null chain.
                chain = store.getCertificateChain(specific.getId());
            } catch (final Throwable t) {
                LOG.error("<-- InternalErrorException: Failed to read cert chain from keystore", t);
                // Every failure, runtime ones included, reaches the caller as DeviceKeyException.
                throw new DeviceKeyException("Unable to read keystore", t);
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("<-- returned chain");
        }

        return chain;
    }

    /**
     * Get the private key associated to the keystore.
     *
     * @return The key
     * @throws DeviceKeyException
     */
    public abstract Key getPrivateKey() throws DeviceKeyException;

    /**
     * Get the public key associated to the keystore.
     *
     * @return The key
     * @throws DeviceKeyException
     */
    public abstract Key getPublicKey() throws DeviceKeyException;

    /**
     * Initialize the key store.
     *
     * @throws FileNotFoundException
     * @throws KeyStoreException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws DeviceKeyException
     */
    protected abstract void initStore() throws FileNotFoundException, KeyStoreException, IOException, NoSuchAlgorithmException,
                                               CertificateException, DeviceKeyException;

    /**
     * Load the current keystore.
     *
     * @return The keystore
     * @throws KeyStoreException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws NoSuchProviderException
     * @throws DeviceKeyException
     */
    protected abstract KeyStore loadKeyStore()
            throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException, DeviceKeyException;

    /**
     * Remove the key associated to this {@code alias} in this {@code KeyStore}.
     *
     * @param alias The key alias to remove.
     */
    public abstract void removeKey(String alias);

    /**
     * Add the key to this {@code SecureKeyStore}, a certificate chain can be
     * specified to secure the key retrieval and overwrite can be specified()
     * to.
     *
     * @param specific The key id.
     * @param key      The key value.
     * @param password The key password or null.
     * @param chain    The associated chain to secure the key.
     * @param override true if you want to overwrite an existing key with the
     *                 same alias.
     * @return true if the key has been successfully encoded.
     * @throws KeyStoreSecurityException
     * @throws DeviceKeyException
     */
    public final boolean saveKey(final SecretKeyData.KeyItemId specific, final Key key,
                                 final char[] password, final Certificate[] chain,
                                 final boolean override)
            throws KeyStoreSecurityException, DeviceKeyException {
        return saveKey(specific.getId(), key, password, chain, override);
    }

    /**
     * Add the key to this {@code SecureKeyStore}, a certificate chain can be
     * specified to secure the key retrieval and overwrite can be specified()
     * to.
     *
     * @param alias    The key alias.
     * @param key      The key value.
     * @param password The key password or null.
     * @param chain    The associated chain to secure the key.
     * @param override true if you want to overwrite an existing key with the same
     *                 alias.
     * @return true if the key has been successfully encoded.
     * @throws KeyStoreSecurityException
     * @throws DeviceKeyException
     */
    public abstract boolean saveKey(String alias, Key key, char[] password,
                                    Certificate[] chain, boolean override)
            throws KeyStoreSecurityException, DeviceKeyException;

    public abstract boolean isValid();

    /**
     * Delete The System Device Key corresponding to {@code keyAlias}.
     *
     * @param keyAlias the key alias to delete.
     */
    public static void deleteDeviceKey(final String keyAlias) {
        // Best effort. It does nothing without TEE, and a failed deletion is swallowed, so callers
        // such as reset go on.
        LOG.debug("--> " + keyAlias);

        if (!SecureKeyStore.isTeeSupported()) {
            LOG.error("<-- InternalErrorException: No TEE support!");
            return;
        }

        try {
            TeeKeyUtils.deleteDeviceKey(keyAlias);
        } catch (final DeviceKeyException e) {
            return;
        }

        LOG.debug("<-- cleaned keypair");
    }

    /**
     * Create and return the biometric key for {@code keyAlias}.
     *
     * @param keyAlias The biometric key alias.
     * @return The biometric key.
     * @throws DeviceKeyException
     */
    public static KeyPair getBiometricKey(final String keyAlias)
            throws DeviceKeyException {
        // Generates a new pair under keyAlias on every call rather than reading an existing one.
        // Unlike the delete helpers, it throws when TEE is missing.
        LOG.debug("-->");

        if (!SecureKeyStore.isTeeSupported()) {
            LOG.error("<-- InternalErrorException: No TEE support!");
            throw new DeviceKeyException(
                    "Device does not support hardware backed keystore (TEE)");
        }

        final KeyPair pair;

        pair = TeeKeyUtils.createBiometricKey(keyAlias);

        LOG.debug("<-- returned biometric key");

        return pair;
    }

    /**
     * Same file name rule as the constructor. Returns false when the file did not exist or could
     * not be removed.
     */
    public static boolean deleteKeystore(final Context applicationContext, final String alias) {
        LOG.debug("-->");
        final String keyStoreFileName = alias != null ? alias + ".keystore" : "MobileSDK.keystore";
        boolean deleted = false;

        if (applicationContext.deleteFile(keyStoreFileName)) {
            deleted = true;
            LOG.info("Deleted existing keystore");
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("No existing keystore");
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("<-- " + deleted + " returned");
        }

        return deleted;
    }

    /**
     * Same rule as systemKeyName in the constructor, e.g. "db1" gives "db1.SystemDeviceKey".
     */
    public static String getSystemKeyAlias(final String keystoreAlias) {
        if (keystoreAlias != null) {
            return  keystoreAlias + ".SystemDeviceKey";
        }
        else {
            return "SystemDeviceKey";
        }
    }

    /**
     * Best effort like deleteDeviceKey: no TEE or a failed deletion just returns.
     */
    public static void deleteBiometricKey(final String keyAlias) {
        LOG.debug("--> " + keyAlias);

        if (!SecureKeyStore.isTeeSupported()) {
            LOG.error("<-- InternalErrorException: No TEE support!");
            return;
        }

        try {
            TeeKeyUtils.deleteBiometricKey(keyAlias);
        } catch (final DeviceKeyException e) {
            return;
        }

        LOG.debug("<-- cleaned biometric key");
    }

    /**
     * The context associated to the key.
     */
    protected Context context = null;

    protected String keystoreFileName = null;
    protected String systemKeyName = null;

    /**
     * The lock.
     */
    protected Object lock = new Object();

    /**
     * the backing key store object
     */
    protected KeyStore keyStore = null;

    protected byte[] data = null;

    /**
     * Logger.
     */
    protected static final Logger LOG = LoggerFactory.getLogger(SecureKeyStore.class);

    /**
     * A second cache on top of the one in TeeKeyUtils.
     */
    private static boolean teeChecked = false;

    private static boolean teeAvailable = false;
}
