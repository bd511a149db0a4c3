package com.fennevio.ia.internal;

import android.content.Context;
import android.provider.Settings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

import com.fennevio.ia.service.exception.AuthenticationException;

/**
 * The key store of a store written before the "keystoreadapter" item existed: the same file, locked
 * with the older password (device secret followed by the salt), no device key in the TEE. Its keys
 * are read; new keys go to stores with a KeyStoreAdapter.
 */
public class LegacyKeystoreAdapter extends KeyStoreBase {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private byte[] cachedDeviceSecret;
	private String buildNum = null;
	private boolean keystoreLoaded = false;

	public LegacyKeystoreAdapter(Context context, String storeName, byte[] salt) {
		super(context, storeName, salt);
	}

	/**
	 * The legacy UID when one was handed in, else ANDROID_ID followed by the build number.
	 */
	private byte[] getDeviceSecret() {
		if (cachedDeviceSecret != null) {
			return cachedDeviceSecret;
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return ((androidId != null ? androidId : "") + (buildNum != null ? buildNum : "")).getBytes(UTF_8);
	}

	private char[] getStorePassword() throws KeyStoreAdapterException {
		if (salt == null || salt.length == 0) {
			throw new KeyStoreAdapterException("salt should not be null");
		}
		byte[] secret = getDeviceSecret();
		byte[] combined = new byte[secret.length + salt.length];
		System.arraycopy(secret, 0, combined, 0, secret.length);
		System.arraycopy(salt, 0, combined, secret.length, salt.length);
		return StoreDataUtils.bytesToChars(combined);
	}

	@Override
	protected final KeyStore getKeyStore() throws KeyStoreAdapterException {
		synchronized (lock) {
			if (keyStore == null) {
				try (FileInputStream stream = context.openFileInput(keyStoreFileName)) {
					KeyStore store = KeyStore.getInstance(CryptoProvider.getInstance().getAlgorithmName(), CryptoProvider.providerName);
					store.load(stream, getStorePassword());
					keyStore = store;
					keystoreLoaded = true;
				} catch (FileNotFoundException e) {
					throw new KeyStoreAdapterException("No legacy key store " + keyStoreFileName, e);
				} catch (Exception e) {
					throw new KeyStoreAdapterException("Unable to open legacy key store", e);
				}
			}
			return keyStore;
		}
	}

	@Override
	protected final void writeKeyStore() throws KeyStoreAdapterException {
		throw new KeyStoreAdapterException("Legacy key store is read only");
	}

	@Override
	public final Key getKey(String alias, char[] password) throws KeyNotFoundException, AuthenticationException,
			KeyStoreAdapterException, KeyStoreException {
		synchronized (lock) {
			KeyStore store = getKeyStore();
			if (!store.containsAlias(alias)) {
				throw new KeyNotFoundException("Key cannot be found");
			}
			try {
				return store.isCertificateEntry(alias) ? store.getCertificate(alias).getPublicKey() : store.getKey(alias, password);
			} catch (UnrecoverableKeyException e) {
				throw new AuthenticationException("Password is incorrect");
			} catch (java.security.NoSuchAlgorithmException e) {
				throw new KeyStoreAdapterException("Unable to read keystore", e);
			}
		}
	}

	@Override
	public final boolean storeKey(String alias, Key key, char[] password, Certificate[] chain, boolean overwrite)
			throws KeyStoreAdapterException {
		throw new KeyStoreAdapterException("Legacy key store is read only");
	}

	@Override
	public final void setBuildNum(String buildNum) {
		this.buildNum = buildNum;
	}

	@Override
	public final Key createDeviceKey() throws KeyStoreAdapterException {
		throw new KeyStoreAdapterException("Legacy key store has no device key");
	}

	@Override
	public final Key getDeviceKey() throws KeyStoreAdapterException {
		throw new KeyStoreAdapterException("Legacy key store has no device key");
	}

	@Override
	public final void setCachedDeviceSecret(byte[] deviceSecret) {
		this.cachedDeviceSecret = deviceSecret;
	}

	@Override
	public final byte[] getCachedDeviceSecret() {
		return cachedDeviceSecret;
	}

	@Override
	public final boolean isKeyStoreLoaded() {
		return keystoreLoaded;
	}
}
