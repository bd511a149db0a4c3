/*
 * Keeps the app's keys and certificates in a Java KeyStore saved as a private app file, opened
 * with passwords built from the salt and a device secret. The device secret is the Android ID
 * followed by a build number. With hasTee set, each of these byte strings is first passed through
 * rsaDecrypt with the key pair under deviceKeyAlias. getKeyStore creates and loads the store once.
 * If the current password fails, loadKeyStore reopens the file with passwords built from several
 * build-number candidates, calls loadEntries, and rewrites the file. Reads and writes synchronize
 * on the inherited lock, and each store call rewrites the whole file through writeKeyStore.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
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
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Two passwords are in play: getStorePassword protects the file and is used for writing, and
 * getKeyStorePassword includes the device secret and serves as the fallback for opening and
 * reading.
 */
public class KeyStoreAdapter extends KeyStoreBase {
	/**
	 * Standard UTF-8 charset
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Specifies whether the adapter may use the TEE.
	 */
	private boolean hasTee = false;
	/**
	 * Cached device secret.
	 */
	private byte[] cachedDeviceSecret;
	/**
	 * Marker stored under the alias of a combined AES/HMAC key.
	 */
	private static byte[] aesHmacKey = new byte[32];

	/**
	 * Build number used to derive the device secret.
	 */
	private String buildNum = null;
	/**
	 * Set once the keystore was opened with a fallback password and its entries were stored again.
	 */
	private boolean keystoreLoaded = false;

	/**
	 * Because aesHmacKey is static, every instance writes the same marker bytes into the one
	 * shared array.
	 */
	public KeyStoreAdapter(Context mainContext, String packageName, byte[] salt, boolean hasTee) {
		super(mainContext, packageName, salt);
		logger.debug("-->");
		byte b[] = "AESHMAC".getBytes();
		// "AESHMAC" is 7 bytes, so only the first 7 of the 32 marker bytes are set and the other
		// 25 keep their initial value.
		System.arraycopy(b, 0, aesHmacKey, 0, b.length);
		this.hasTee = hasTee;
		logger.debug("--<");
	}

	/**
	 * Concatenates Android ID and build number to derive a secret from some device's properties.
	 *
	 * @return Secret key.
	 */
	private byte[] getDeviceSecret() {
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}
		byte[] deviceSecret;
		// A cached secret skips both the recomputation and the closing log line; loadKeyStore and
		// setCachedDeviceSecret fill this cache.
		if (cachedDeviceSecret != null) {
			return cachedDeviceSecret;
		} else {
			byte[] androidID = null;
			byte[] buildNum = null;
			try {
				try {
					// If getString returns null, the getBytes call throws a NullPointerException,
					// which is swallowed here; androidID then stays null and becomes empty below.
					androidID = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(UTF_8);
				} catch (Throwable unused) {
				}

				if (androidID == null) {
					androidID = new byte[0];
					logger.warn("androidID is null");
				}

				try {
					// This local buildNum shadows the field; a null field throws here, is
					// swallowed, and gives an empty array.
					buildNum = this.buildNum.getBytes(UTF_8);
				} catch (Throwable unused) {
				}

				if (buildNum == null) {
					buildNum = new byte[0];
					logger.warn("buildNum is null");
				}
				// For example, a 16-byte Android ID and the build number "unknown" (7 bytes) give
				// a 23-byte secret, with the Android ID first.
				deviceSecret = new byte[androidID.length + buildNum.length];
				System.arraycopy(androidID, 0, deviceSecret, 0, androidID.length);
				System.arraycopy(buildNum, 0, deviceSecret, androidID.length, buildNum.length);
			} finally {
				// Only the temporary copies are zeroed; deviceSecret is a separate array and keeps
				// its content. The result is not written to cachedDeviceSecret here.
				if (androidID != null) {
					Arrays.fill(androidID, (byte) 0);
				}

				if (buildNum != null) {
					Arrays.fill(buildNum, (byte) 0);
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("<--");
		}

		return deviceSecret;
	}

	/**
	 * Concatenates the device secret and the salt to derive a password to open the keyStore.
	 *
	 * @return The keyStore password.
	 * @throws ParameterException
	 */
	private byte[] combineSecrets() throws ParameterException {
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}

		// The salt is checked only after the device secret is built, so an empty salt still
		// triggers that computation before the ParameterException.
		byte[] deviceSecret = getDeviceSecret();
		if (this.salt == null || this.salt.length == 0) {
			logger.error("<-- salt is null or empty");
			throw new ParameterException("salt should not be null");
		}
		// A 23-byte device secret and a 16-byte salt give a 39-byte password source, with the
		// device secret first and the salt last.
		byte[] combined = new byte[deviceSecret.length + this.salt.length];
		System.arraycopy(deviceSecret, 0, combined, 0, deviceSecret.length);
		System.arraycopy(this.salt, 0, combined, deviceSecret.length, this.salt.length);

		if (logger.isDebugEnabled()) {
			logger.debug("<--");
		}
		return combined;
	}

	/**
	 * Builds the password from the device secret plus the salt. This password depends on buildNum,
	 * which is why loadKeyStore changes buildNum between tries. Any failure, including a missing
	 * salt, reaches the caller only as a generic KeyStoreAdapterException.
	 */
	private char[] getKeyStorePassword() throws KeyStoreAdapterException {
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}

		byte[] passwdBytes = null;
		char[] retVal;
		try {
			if (hasTee) {
				retVal = getKeyEntryPasswordFromSecret();
			} else {
				passwdBytes = combineSecrets();
				retVal = StoreDataUtils.bytesToChars(passwdBytes);
			}
		} catch (Throwable e) {
			logger.error("cannot compute keystore password! " + e.toString());
			throw new KeyStoreAdapterException("cannot compute keystore password!");
		} finally {
			if (passwdBytes != null) {
				// Only the plain branch's bytes are zeroed here; the TEE branch zeroes its own
				// intermediates.
				Arrays.fill(passwdBytes, (byte) 0);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("<--");
		}
		return retVal;
	}

	/**
	 * Returns a copy of the salt.
	 *
	 * @return The salt.
	 */
	private byte[] readSalt() throws KeyStoreAdapterException {
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}

		byte[] aPassword = null;
		if (this.salt == null || this.salt.length == 0) {
			logger.error("<-- salt is null or empty");
			throw new KeyStoreAdapterException("salt should not be null");
		} else {
			// A copy is handed out so callers can zero it after use without wiping this.salt.
			aPassword = Arrays.copyOf(this.salt, this.salt.length);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("<--");
		}
		return aPassword;
	}

	/**
	 * Gets a keystore password according to the hasTee property of the adapter.
	 *
	 * @return The password to open the keystore.
	 */
	private char[] getStorePassword() throws KeyStoreAdapterException {
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}

		byte[] aPassword = null;
		char[] password;
		try {
			// Unlike getKeyStorePassword, neither branch uses the device secret, so this password
			// does not change with buildNum or the Android ID.
			if (hasTee) {
				password = getKeyEntryPassword();
			} else {
				aPassword = readSalt();
				password = StoreDataUtils.bytesToChars(aPassword);
			}
		} catch (Throwable e) {
			logger.error("cannot compute keystore password! " + e.toString());
			throw new KeyStoreAdapterException("cannot compute keystore password!");
		} finally {
			if (aPassword != null) {
				Arrays.fill(aPassword, (byte) 0);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("<--");
		}
		return password;
	}

	/**
	 * Gets the password required to open the keyStore on a device with TEE.
	 *
	 * @return The keystore password.
	 */
	private char[] getKeyEntryPassword() throws KeyStoreAdapterException {
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}

		byte[] password = null;
		byte[] cryptedPassword = null;
		char[] readableStorePassword;
		try {
			password = readSalt();
			// The salt copy is the input to rsaDecrypt under the device key pair; both the input
			// and the output bytes are zeroed in the finally block.
			KeyPair keyPair = TeeKeyUtils.getBiometricKey(deviceKeyAlias);
			cryptedPassword = CryptoProvider.getInstance().rsaDecrypt(keyPair, password);
			readableStorePassword = StoreDataUtils.bytesToChars(cryptedPassword);
		} catch (Throwable e) {
			logger.error("cannot compute keystore entry password! " + e.toString());
			throw new KeyStoreAdapterException("cannot compute keystore entry password!");
		} finally {
			if (password != null) {
				Arrays.fill(password, (byte) 0);
			}
			if (cryptedPassword != null) {
				Arrays.fill(cryptedPassword, (byte) 0);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("<--");
		}
		return readableStorePassword;
	}

	/**
	 * Gets the password required to open the keyStore on a device with TEE, derived from the device secret.
	 *
	 * @return The keystore password.
	 */
	private char[] getKeyEntryPasswordFromSecret() throws KeyStoreAdapterException {
		if (logger.isDebugEnabled()) {
			logger.debug("-->");
		}

		byte[] password = null;
		byte[] cryptedPassword = null;
		char[] readableStorePassword;
		try {
			// Same as getKeyEntryPassword, except the input is the device secret plus salt, so the
			// result changes when buildNum changes.
			password = combineSecrets();
			KeyPair keyPair = TeeKeyUtils.getBiometricKey(deviceKeyAlias);
			cryptedPassword = CryptoProvider.getInstance().rsaDecrypt(keyPair, password);
			readableStorePassword = StoreDataUtils.bytesToChars(cryptedPassword);
		} catch (Throwable e) {
			logger.error("cannot compute keystore entry password! " + e.toString());
			throw new KeyStoreAdapterException("cannot compute keystore entry password!");
		} finally {
			if (password != null) {
				Arrays.fill(password, (byte) 0);
			}
			if (cryptedPassword != null) {
				Arrays.fill(cryptedPassword, (byte) 0);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("<--");
		}
		return readableStorePassword;
	}

	/**
	 * Reads each listed alias with the fallback password and stores it again with the store
	 * password and overwrite set. Entries that were opened under an older password end up
	 * protected by the current one.
	 */
	private void loadEntries() throws IOException {
		synchronized (lock) {
			try {
				// When this runs from loadKeyStore, getKeyStore returns the already assigned
				// field, so the load does not start again.
				KeyStore keyStore = getKeyStore();

				List<String> aliases = new ArrayList<String>();
				if (logger.isDebugEnabled()) {
					aliases = Collections.list(keyStore.aliases());
					logger.debug("Found " + keyStore.size() + " aliases in keystore " + aliases.toString());
				}
				for (String alias : aliases) {
					try {
						Key key = keyStore.getKey(alias, getKeyStorePassword());
						// Each storeKey call also runs writeKeyStore, so the file is rewritten
						// once per alias. A failure on one alias is logged and that alias is
						// skipped.
						storeKey(alias, key, getStorePassword(), null, true);
					} catch (Throwable e) {
						logger.debug("Unable to insert key " + alias + ", error: " + e.getMessage());
					}
				}
			} catch (Throwable e) {
				logger.error("<-- InternalErrorException: Failed to read keystore");
				// Only errors outside the per-alias loop, such as getKeyStore failing, end the
				// method, wrapped as an IOException.
				throw new IOException("Unable to read keystore", e);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("<-- returned key");
		}
	}

	/**
	 * Loads the keystore with the current password. If that fails, the keystore file is opened again with
	 * passwords derived from the older serial numbers and its entries are stored with the current password.
	 */
	private void loadKeyStore(FileInputStream stream) throws KeyStoreAdapterException, CertificateException,
			NoSuchAlgorithmException, IOException, KeyStoreException {
		logger.debug("LoadKeyStore");
		char[] password = null;
		try {
			boolean loaded = false;
			try {
				// A null stream (no file yet) makes KeyStore.load initialize an empty store under
				// this password.
				password = getStorePassword();
				keyStore.load(stream, password);
				loaded = true;
			} catch (Exception e) {
				// fall back to the passwords below
			}
			// A normal load returns here, so the device secret is not cached, the entries are not
			// stored again, and keystoreLoaded stays false.
			if (loaded) {
				return;
			}

			try {
				logger.debug("LoadKeyStore Failed with usual process.");
				// A new stream is opened because the first attempt has already read from or
				// consumed the original one.
				FileInputStream fallbackStream = context.openFileInput(keyStoreFileName);
				// A build number set through setBuildNum is tried first; otherwise the
				// Build.SERIAL field is read through reflection and kept in buildNum.
				if (buildNum != null) {
					logger.debug("LoadKeyStore try with user serial number : " + buildNum);
					password = getKeyStorePassword();
					keyStore.load(fallbackStream, password);
				} else {
					logger.debug("LoadKeyStore try with serial number : " + buildNum);
					buildNum = (String) Build.class.getField("SERIAL").get(null);
					password = getKeyStorePassword();
					keyStore.load(fallbackStream, password);
				}
				loaded = true;
			} catch (Throwable e) {
				loaded = false;
			}

			if (!loaded) {
				try {
					logger.debug("LoadKeyStore try with serial number : unknown");
					FileInputStream fallbackStream = context.openFileInput(keyStoreFileName);
					// The literal "unknown" is the next build-number candidate, changing both the
					// device secret and the password derived from it.
					buildNum = "unknown";
					password = getKeyStorePassword();
					keyStore.load(fallbackStream, password);
					loaded = true;
				} catch (Throwable e) {
					// try the build serial number below
				}
			}

			if (!loaded) {
				// This is the last candidate, and it has no catch of its own. Its exceptions, such
				// as a failed load, propagate to the caller after the finally block runs.
				buildNum = Build.getSerial();
				logger.debug("LoadKeyStore try with build serial number : " + buildNum);
				FileInputStream fallbackStream = context.openFileInput(keyStoreFileName);
				password = getKeyStorePassword();
				keyStore.load(fallbackStream, password);
			}

			// Caching the secret from the build number that worked keeps later getKeyStorePassword
			// calls consistent, even if buildNum changes afterwards.
			cachedDeviceSecret = getDeviceSecret();
			keystoreLoaded = true;
			loadEntries();
			// The file is saved again under getStorePassword, which does not depend on the build
			// number.
			writeKeyStore();
		} finally {
			if (password != null) {
				// Only the password held at this point is zeroed; each try replaces the reference
				// with the array from its own call.
				Arrays.fill(password, '\0');
			}
		}
	}

	@Override
	protected final void writeKeyStore() throws FileNotFoundException, KeyStoreException, IOException,
			NoSuchAlgorithmException, CertificateException, KeyStoreAdapterException {
		logger.debug("-->");
		if (logger.isDebugEnabled()) {
			logger.debug("Writing keystore (" + keyStore.size() + " aliases)");
		}
		synchronized (lock) {
			char[] password = null;
			OutputStream stream = null;
			try {
				// MODE_PRIVATE replaces the existing file content, and the file is opened before
				// the password is computed.
				stream = context.openFileOutput(keyStoreFileName, Context.MODE_PRIVATE);
				password = getStorePassword();
				// Every write uses getStorePassword, whichever password was used to open the
				// store.
				keyStore.store(stream, password);
			} finally {
				if (password != null) {
					Arrays.fill(password, '\0');
				}
				if (stream != null) {
					stream.close();
				}
			}
		}
		logger.debug("--<");
	}

	public final boolean storeCertificate(SecretKeyData.KeyItemId keyId, Certificate certificate, boolean overwrite)
			throws SecureDataAlreadyExistsException, KeyStoreAdapterException {
		String alias = keyId.getId();
		if (logger.isDebugEnabled()) {
			logger.debug("--> KeyId = " + alias);
		}
		synchronized (lock) {
			try {
				KeyStore store = getKeyStore();
				// An existing alias with overwrite false always throws: a non-numeric alias fails
				// in Long.parseLong and ends as a KeyStoreAdapterException. A numeric alias ends
				// as a SecureDataAlreadyExistsException.
				if (store.containsAlias(alias)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Existing keyitem " + alias);
					}
					if (!overwrite) {
						long id = Long.parseLong(alias);
						new SecretKeyData.KeyItemId(id);
						throw new SecureDataAlreadyExistsException("KeyItem cannot be updated", (byte) 0);
					}
				} else if (logger.isDebugEnabled()) {
					logger.debug("New keyitem " + alias);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Adding key to keystore");
				}
				// setCertificateEntry replaces whatever entry the alias held.
				store.setCertificateEntry(alias, certificate);
				writeKeyStore();
			} catch (SecureDataAlreadyExistsException e) {
				logger.error("<-- SecureDataAlreadyExistsException: Update prohibited", e);
				throw e;
			} catch (Throwable e) {
				logger.error("<-- InternalErrorException: Failed to write to keystore", e);
				throw new KeyStoreAdapterException("Unable to update keystore", e);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("<-- returned true");
		}
		// The result is always true; any failure is thrown instead.
		return true;
	}

	@Override
	public final Key getKey(String alias, char[] password) throws KeyNotFoundException, AuthenticationException,
			KeyStoreAdapterException, KeyStoreException {
		if (logger.isDebugEnabled()) {
			logger.debug("--> KeyId = " + alias);
		}
		Key key;
		synchronized (lock) {
			try {
				KeyStore store = getKeyStore();
				if (logger.isDebugEnabled()) {
					ArrayList<String> aliases = Collections.list(store.aliases());
					logger.debug("Found " + store.size() + " aliases in keystore " + aliases.toString());
				}
				if (!store.containsAlias(alias)) {
					throw new KeyNotFoundException("Key cannot be found");
				}
				if (store.isKeyEntry(alias)) {
					// The caller's password is tried first and getKeyStorePassword second. If both
					// fail, the UnrecoverableKeyException becomes an AuthenticationException.
					try {
						key = store.getKey(alias, password);
					} catch (Throwable e) {
						key = store.getKey(alias, getKeyStorePassword());
					}
					// A combined AES/HMAC key is stored as a marker plus two separate entries
					if (Arrays.equals(aesHmacKey, key.getEncoded())) {
						Key aesKey = keyStore.getKey(alias + ".AES", password);
						Key hmacKey = keyStore.getKey(alias + ".HMAC", password);
						byte[] aesBytes = aesKey.getEncoded();
						byte[] hmacBytes = hmacKey.getEncoded();
						byte[] combined = new byte[aesBytes.length + hmacBytes.length];
						// HMAC bytes go first and AES bytes second, the reverse of the aliases'
						// read order. This matches storeKey's split, so two 32-byte halves give
						// back the original 64 bytes.
						System.arraycopy(hmacBytes, 0, combined, 0, hmacBytes.length);
						System.arraycopy(aesBytes, 0, combined, hmacBytes.length, aesBytes.length);
						key = new SecretKeySpec(combined, "AESHMAC");
					}
				} else if (store.isCertificateEntry(alias)) {
					// A certificate entry yields its public key; an entry of any other type yields
					// null.
					key = store.getCertificate(alias).getPublicKey();
				} else {
					key = null;
				}
			} catch (UnrecoverableKeyException e) {
				logger.error("<-- AuthenticationException: Bad password", e);
				throw new AuthenticationException("Password is incorrect");
			} catch (KeyStoreException e) {
				logger.error("<-- InternalErrorException: Failed to read keystore");
				throw new KeyStoreException("Unable to read keystore", e);
			} catch (SecurityException e) {
				throw new SecurityException("Unable to read keystore", e);
			} catch (Throwable e) {
				logger.error("<-- InternalErrorException: Failed to read keystore");
				throw new KeyStoreAdapterException("Unable to read keystore", e);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("<-- returned key");
		}
		return key;
	}

	@Override
	protected final KeyStore getKeyStore() throws KeyStoreException, IOException, NoSuchAlgorithmException,
			CertificateException, NoSuchProviderException, KeyStoreAdapterException {
		// The field is assigned before loading, so nested calls made during loadKeyStore get this
		// same instance back.
		if (keyStore != null) {
			return keyStore;
		}
		logger.debug("-->");
		try {
			keyStore = KeyStore.getInstance(CryptoProvider.getInstance().getAlgorithmName(), CryptoProvider.providerName);
		} catch (Throwable e) {
			throw new KeyStoreAdapterException(e.getMessage(), e);
		}
		synchronized (lock) {
			FileInputStream stream = null;
			try {
				// A missing file leaves stream null, and loadKeyStore then creates an empty store.
				stream = context.openFileInput(keyStoreFileName);
				if (logger.isDebugEnabled()) {
					logger.debug("Loading existing keystore");
				}
			} catch (FileNotFoundException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Creating new keystore");
				}
			} finally {
				// loadKeyStore runs in finally so that it is called both when the file exists and
				// when it does not; the stream is closed after it.
				loadKeyStore(stream);
				if (stream != null) {
					stream.close();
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
	public final void setBuildNum(String buildNum) {
		// The field feeds getDeviceSecret, so it matters only until the device secret is cached,
		// and in loadKeyStore only when set before the first getKeyStore.
		this.buildNum = buildNum;
	}

	@Override
	public final Key createDeviceKey() throws KeyStoreAdapterException {
		logger.debug("-->");
		if (!hasTee) {
			logger.error("<-- InternalErrorException: KeyStoreAdapter not allowed to use TEE");
			throw new KeyStoreAdapterException("KeyStoreAdapter not allowed to use TEE");
		}
		if (!SecureKeyStore.isTeeSupported()) {
			logger.error("<-- InternalErrorException: No TEE support!");
			throw new KeyStoreAdapterException("Device does not support hardware backed keystore (TEE)");
		}
		Key key;
		synchronized (lock) {
			char[] password = null;
			try {
				// The device key pair is created first because getKeyEntryPassword needs the pair
				// under deviceKeyAlias to produce the entry password.
				TeeKeyUtils.createDeviceKey(this.context, deviceKeyAlias);
				key = SecretKeyGenerator.generateKey();
				password = getKeyEntryPassword();
				// Overwrite is false, so an existing entry under deviceKeyAlias makes storeKey
				// throw, and that error is rewrapped as a KeyStoreAdapterException.
				storeKey(deviceKeyAlias, key, password, null, false);
			} catch (Exception e) {
				throw new KeyStoreAdapterException(e.getMessage(), e);
			} finally {
				if (password != null) {
					Arrays.fill(password, '\0');
				}
			}
		}
		logger.debug("<-- returned privatekey");
		return key;
	}

	@Override
	public final Key getDeviceKey() throws KeyStoreAdapterException {
		logger.debug("-->");
		if (!hasTee) {
			logger.error("<-- InternalErrorException: KeyStoreAdapter not allowed to use TEE");
			throw new KeyStoreAdapterException("KeyStoreAdapter not allowed to use TEE");
		}
		if (!SecureKeyStore.isTeeSupported()) {
			logger.error("<-- InternalErrorException: No TEE support!");
			throw new KeyStoreAdapterException("Device does not support hardware backed keystore (TEE)");
		}
		char[] password = null;
		Key key;
		try {
			// If reading with the current password fails, the stored bytes are decrypted with the
			// RSA private key. They are then encrypted again with the crypto provider and stored with
			// overwrite. The decrypted key is what the caller gets back.
			try {
				password = getKeyEntryPassword();
				key = getKey(deviceKeyAlias, password);
			} catch (Exception e) {
				// Decrypt the stored key with the RSA key pair and store it again in the current format
				try {
					KeyPair keyPair = TeeKeyUtils.getBiometricKey(deviceKeyAlias);
					// The same password as the failed attempt is passed again; getKey still tries
					// getKeyStorePassword as its own fallback.
					Key storedKey = getKey(deviceKeyAlias, password);
					Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
					cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
					byte[] keyBytes = cipher.doFinal(storedKey.getEncoded());
					// The decrypted bytes rebuilt through SerializedKey are what the caller
					// receives, while the stored entry gets the provider-encrypted form.
					key = new SerializedKey(keyBytes).toKey();
					byte[] encryptedKey = CryptoProvider.getInstance().rsaEncrypt(keyBytes, keyPair);
					SecretKeySpec keySpec = new SecretKeySpec(encryptedKey, "AES");
					// Overwrite is true so the existing entry is replaced. Any error in this block
					// becomes a KeyStoreAdapterException.
					storeKey(deviceKeyAlias, keySpec, password, null, true);
					logger.debug("<-- returned device key");
				} catch (NoSuchPaddingException e1) {
					throw new KeyStoreAdapterException(e1.getMessage(), e1);
				} catch (KeyNotFoundException e1) {
					throw new KeyStoreAdapterException(e1.getMessage(), e1);
				} catch (AuthenticationException e1) {
					throw new KeyStoreAdapterException(e1.getMessage(), e1);
				} catch (Exception e1) {
					throw new KeyStoreAdapterException(e1.getMessage(), e1);
				}
			}
		} finally {
			if (password != null) {
				Arrays.fill(password, '\0');
			}
		}
		logger.debug("<-- returned device key");
		return key;
	}

	public final boolean isTeeAllowed() {
		return hasTee;
	}

	@Override
	public final boolean storeKey(String alias, Key key, char[] password, Certificate[] chain, boolean overwrite)
			throws SecureDataAlreadyExistsException, KeyStoreAdapterException {
		if (logger.isDebugEnabled()) {
			logger.debug("--> KeyId = " + alias);
		}
		synchronized (lock) {
			try {
				KeyStore store = getKeyStore();
				if (store.containsAlias(alias)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Existing keyitem " + alias);
					}
					if (!overwrite) {
						long id = Long.parseLong(alias);
						new SecretKeyData.KeyItemId(id);
						throw new SecureDataAlreadyExistsException("KeyItem cannot be updated", (byte) 0);
					}
				} else if (logger.isDebugEnabled()) {
					logger.debug("New keyitem " + alias);
				}
				// Matching is case-insensitive, so "AesHmac" is also split into three entries.
				if (key.getAlgorithm().equalsIgnoreCase("AESHMAC")) {
					if (logger.isDebugEnabled()) {
						logger.debug("Adding HMAC 512 key to keystore");
					}
					// The marker goes under the alias, the two halves under their own aliases
					SecretKeySpec markerSpec = new SecretKeySpec(aesHmacKey, "AES");
					byte[] encoded = key.getEncoded();
					// For a 64-byte key, bytes 0 to 31 become the HMAC entry and bytes 32 to 63
					// the AES entry. A key shorter than 64 bytes makes SecretKeySpec throw an
					// IllegalArgumentException, which is wrapped below.
					SecretKeySpec hmacSpec = new SecretKeySpec(encoded, 0, 32, "AES");
					byte[] encodedAgain = key.getEncoded();
					SecretKeySpec aesSpec = new SecretKeySpec(encodedAgain, 32, 32, "AES");
					// The chain argument is ignored for combined keys; all three entries share the
					// given password.
					store.setKeyEntry(alias, markerSpec, password, null);
					store.setKeyEntry(alias + ".HMAC", hmacSpec, password, null);
					store.setKeyEntry(alias + ".AES", aesSpec, password, null);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Adding key to keystore");
					}
					// Other keys are stored as given, with the caller's chain.
					store.setKeyEntry(alias, key, password, chain);
				}
				// Every call writes the whole store to the file, so a failure here leaves the
				// entry changed in memory only.
				writeKeyStore();
			} catch (SecureDataAlreadyExistsException e) {
				logger.error("<-- SecureDataAlreadyExistsException: Update prohibited", e);
				throw e;
			} catch (Throwable e) {
				logger.error("<-- InternalErrorException: Failed to write to keystore", e);
				throw new KeyStoreAdapterException("Unable to update keystore", e);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("<-- returned true");
		}
		return true;
	}

	@Override
	public final void setCachedDeviceSecret(byte[] deviceSecret) {
		// The array is kept by reference. Passing null clears the cache, so the next
		// getDeviceSecret call recomputes the secret from the current buildNum.
		cachedDeviceSecret = deviceSecret;
	}

	@Override
	public final byte[] getCachedDeviceSecret() {
		// This returns the cached array itself, so changes made by the caller also change the
		// cache.
		return cachedDeviceSecret;
	}

	@Override
	public final boolean isKeyStoreLoaded() {
		// This is true only after a fallback load has cached the device secret and saved the store
		// again; a normal load leaves it false.
		return keystoreLoaded;
	}
}
