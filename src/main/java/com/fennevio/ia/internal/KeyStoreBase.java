package com.fennevio.ia.internal;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import com.fennevio.ia.service.exception.AuthenticationException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * Base of a store's key store adapter: the key store file, its salt and the device key alias of one
 * secure store. The names follow SecureKeyStore's rule ("db1" gives "db1.keystore" and
 * "db1.SystemDeviceKey"), so that a reset of the store removes both.
 */
public abstract class KeyStoreBase {
	protected static final Logger2 logger = LoggerFactory.getLogger(KeyStoreBase.class);

	protected final Object lock = new Object();
	protected final Context context;
	protected final byte[] salt;
	protected final String keyStoreFileName;
	protected final String deviceKeyAlias;
	protected KeyStore keyStore = null;

	protected KeyStoreBase(Context context, String storeName, byte[] salt) {
		this.context = context;
		this.salt = salt;
		this.keyStoreFileName = storeName != null ? storeName + ".keystore" : "MobileSDK.keystore";
		this.deviceKeyAlias = SecureKeyStore.getSystemKeyAlias(storeName);
	}

	protected abstract void writeKeyStore() throws FileNotFoundException, KeyStoreException, IOException,
			NoSuchAlgorithmException, CertificateException, KeyStoreAdapterException;

	protected abstract KeyStore getKeyStore() throws KeyStoreException, IOException, NoSuchAlgorithmException,
			CertificateException, NoSuchProviderException, KeyStoreAdapterException;

	public abstract Key getKey(String alias, char[] password) throws KeyNotFoundException, AuthenticationException,
			KeyStoreAdapterException, KeyStoreException;

	public abstract boolean storeKey(String alias, Key key, char[] password, Certificate[] chain, boolean overwrite)
			throws SecureDataAlreadyExistsException, KeyStoreAdapterException;

	public abstract void setBuildNum(String buildNum);

	public abstract Key createDeviceKey() throws KeyStoreAdapterException;

	public abstract Key getDeviceKey() throws KeyStoreAdapterException;

	public abstract void setCachedDeviceSecret(byte[] deviceSecret);

	public abstract byte[] getCachedDeviceSecret();

	public abstract boolean isKeyStoreLoaded();

	/**
	 * The chain stored with a key item, or null when it has none. Any failure is a
	 * DeviceKeyException.
	 */
	public final Certificate[] getCertificateChain(SecretKeyData.KeyItemId id) throws DeviceKeyException {
		synchronized (lock) {
			try {
				return getKeyStore().getCertificateChain(id.getId());
			} catch (Throwable t) {
				throw new DeviceKeyException("Unable to read keystore", t);
			}
		}
	}
}
