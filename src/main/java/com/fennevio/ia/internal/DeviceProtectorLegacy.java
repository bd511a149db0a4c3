/*
 * Encrypts and decrypts byte arrays and keys with one AES key tied to the device. getKey builds
 * that key on first use and caches it. Without TEE support, or whenever entropy bytes were given,
 * it hashes the ANDROID_ID bytes followed by the entropy with SHA-256 (deriveUid) and passes the
 * digest with the salt to PasswordEncryptor.deriveKey; otherwise it takes the device key from the
 * KeyStoreBase. Every encrypt and decrypt method uses PasswordEncryptor with that key, and
 * getPassword returns the same digest as characters.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceProtectorLegacy extends AbstractProtector {
	
	private static final Logger logger = LoggerFactory.getLogger(DeviceProtectorLegacy.class);
	
	private static final  Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Bytes appended to the ANDROID_ID before hashing. When TEE is supported, only a null array
	 * (not an empty one) selects the key store path.
	 */
	private byte[] entropy;
	private Context context;
	private KeyStoreBase keySource;
	/**
	 * Set by the first getKey call and returned unchanged afterwards.
	 */
	private Key cachedKey = null;
	
	/**
	 * isEncryption only appears in the debug log, so the same key serves both directions. A
	 * KeyStoreAdapterException from the key source is rethrown as InternalErrorException.
	 */
	protected final Key getKey(boolean isEncryption) throws UnsupportedDeviceException, InternalErrorException {
		if(cachedKey != null)
			return cachedKey;
		if (logger.isDebugEnabled()) {
			logger.debug("--> isEnc="+isEncryption);
		}
		// Example: with TEE supported and a zero-length entropy array this branch is still taken,
		// because only null selects the key store; the empty array then gives a null user key and
		// a digest of the id alone.
		if ((!SecureKeyStore.isTeeSupported()) || (entropy != null)) {
			SecretKey userkey = StoreDataUtils.isEmpty(entropy) ? null : new SecretKeySpec(entropy, "AES");
			// salt is inherited from AbstractProtector; if hashing fails in deriveUid, an empty
			// array reaches deriveKey here.
			cachedKey = PasswordEncryptor.deriveKey(deriveUid(userkey), salt);
			logger.debug("<-- returned secretkey");
		} else {
			// with the TEE and no entropy the key comes from the secure storage
			try {
				cachedKey = keySource.getDeviceKey();
			} catch (KeyStoreAdapterException e) {
				throw new InternalErrorException(e.getMessage(), e);
			}
		}
		return cachedKey;
	}
	
	@Override
	public final void clear() {
		logger.debug("-->");
		super.clear();
		if (!StoreDataUtils.isEmpty(entropy)) {
			Arrays.fill(entropy, (byte) 0);
		}
		logger.debug("--<");
	}

	@Override
	public char[] getPassword() throws UnsupportedDeviceException, InternalErrorException, CredentialException, ProtectionStateException, KeyAccessException {
		logger.debug("-->");

		try {
			SecretKey userkey=null;
			if (!StoreDataUtils.isEmpty(entropy)) userkey = new SecretKeySpec(entropy, "AES");
			byte[] retVal = deriveUid(userkey);
			char[] pass = StoreDataUtils.bytesToChars(retVal);
			logger.debug("<-- returned value");
			return pass;
		} catch (Throwable e) {
			logger.error("<-- InternalErrorException: Cannot generate password", e);
			throw new InternalErrorException("Password generation failure", e);
		}
	}

	/**
	 * Keeps the entropy reference as given; the fixed characters DEVICE go to the superclass along
	 * with the policy and salt.
	 */
	public DeviceProtectorLegacy(Context context, Policy policy, byte[] entropy, byte[] salt, KeyStoreBase keySource) throws RequiredParameterException, InternalErrorException {
		super(policy, salt, "DEVICE".toCharArray());
		this.entropy = entropy;
		this.context = context;
		this.keySource = keySource;
	}

	@Override
	public byte[] decrypt(byte[] encrypted) throws UnsupportedDeviceException, AuthenticationException, InternalErrorException, ProtectionStateException, CredentialException, KeyAccessException {
		logger.debug("-->");

		byte[] retBytes;
		try {
			retBytes = PasswordEncryptor.decrypt(encrypted, getKey(false));
		} catch (Throwable e) {
			logger.error("<-- InternalErrorException: Cannot decrypt", e);
			throw new InternalErrorException("Decryption failure", e);
		}

		logger.debug("<-- returned bytes");
		return retBytes;
	}

	@Override
	public ArrayList<byte[]> decryptAll(ArrayList<byte[]> encryptedList) throws UnsupportedDeviceException, InternalErrorException, AuthenticationException {
		logger.debug("-->");

		ArrayList<byte[]> plainList = new ArrayList<byte[]>();
		Key key = getKey(false);
		try {
			for (byte[] enc: encryptedList) {
				byte[] plain = null; // null entries stay null
				if(enc != null)
					plain = PasswordEncryptor.decrypt(enc, key);
				plainList.add(plain);
			}
		} catch(BadPaddingException e) {
			logger.error("<-- AuthenticationExcetpion: Cannot decrypt", e);
			throw new AuthenticationException("Invalid password given");
		} catch (Throwable e) {
			logger.error("<-- InternalErrorException: Cannot decrypt", e);
			throw new InternalErrorException("Decryption failure", e);
		}

		logger.debug("<-- return bytes");
		return plainList;
	}

	@Override
	public Key decryptKey(Key key) throws InternalErrorException, AuthenticationException, UnsupportedDeviceException, CredentialException, ProtectionStateException, KeyAccessException {
		logger.debug("-->");

		Key derivedKey;
		try {
			byte[] encoded = decrypt(key.getEncoded());
			SerializedKey wrapper = new SerializedKey(encoded);
			derivedKey = wrapper.toKey();
		} catch (Throwable e) {
			logger.error("<-- InternalErrorException: Cannot decrypt", e);
			throw new InternalErrorException("Decryption failure", e);
		}

		logger.debug("<-- returned key");
		return derivedKey;
	}

	@Override
	public Key encryptKey(Key key) throws InternalErrorException, UnsupportedDeviceException, ProtectionStateException, CredentialException, KeyAccessException {
		logger.debug("-->");

		Key derivedKey;
		try {
			byte[] encoded = encrypt(new SerializedKey(key).toBytes());
			derivedKey = new SecretKeySpec(encoded, "AES");
		} catch (Throwable e) {
			logger.error("<-- InternalErrorException: Cannot encrypt", e);
			throw new InternalErrorException("Encryption failure", e);
		}

		logger.debug("<-- returned secretkey");
		return derivedKey;
	}

	@Override
	public byte[] encrypt(byte[] plain) throws UnsupportedDeviceException, InternalErrorException, CredentialException, ProtectionStateException, KeyAccessException {
		logger.debug("-->");

		byte[] retBytes;
		try {
			retBytes = PasswordEncryptor.encrypt(plain, getKey(true));
		} catch (Throwable e) {
			logger.error("<-- InternalErrorException: Cannot encrypt", e);
			throw new InternalErrorException("Encryption failure", e);
		}

		logger.debug("<-- returned bytes");
		return retBytes;
	}

	@Override
	public ArrayList<byte[]> encryptAll(ArrayList<byte[]> plainList) throws UnsupportedDeviceException, InternalErrorException {
		logger.debug("-->");

		ArrayList<byte[]> encryptedList = new ArrayList<byte[]>();
		Key key = getKey(true);
		try {
			for (byte[] plain: plainList) {
				byte[] enc = null; // null entries stay null
				if(plain != null)
					enc = PasswordEncryptor.encrypt(plain, key);
				encryptedList.add(enc);
			}
		} catch (Throwable e) {
			logger.error("<-- InternalErrorException: Cannot encrypt", e);
			throw new InternalErrorException("Encryption failure", e);
		}

		logger.debug("<-- return bytes");
		return encryptedList;
	}

	/**
	 * Example: a 16-character ANDROID_ID and 32 entropy bytes give a 48-byte buffer, id first,
	 * which hashes to a 32-byte digest. A null user key adds zero bytes.
	 */
	private byte[] deriveUid(SecretKey userKey) throws UnsupportedDeviceException {
		logger.debug("-->");

		byte[] uid = null;
		byte[] userCode = new byte[0];
		byte[] androidId = new byte[0];

		if (userKey != null) {
			userCode = userKey.getEncoded();
		} else {
			logger.debug("Entropy bytes not given");
		}

		// If getString returns null, getBytes throws and the catch ignores it. androidId then
		// stays empty, which leads to UnsupportedDeviceException below.
		try {
			// read the ANDROID_ID
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(UTF8);
        } catch (Throwable th) {
        	// an unreadable id stays empty and is rejected below
        }
                
		if (androidId==null) {
			androidId = new byte[0]; // just in case ANDROID_ID field is not set
			logger.warn("androidID is null");
		}

		if (androidId.length == 0) {
			logger.error("<-- UnsupportedDeviceException: Device not supported");
			throw new UnsupportedDeviceException("Device does not support generation of binding key");
		}

		byte[] userData = new byte[userCode.length + androidId.length];
		// copy the ANDROID_ID bytes at the beginning
		System.arraycopy(androidId, 0, userData, 0, androidId.length);
		// copy the entropy bytes at the end
		System.arraycopy(userCode, 0, userData, androidId.length, userCode.length);

		try {
			// If the named provider or algorithm is unavailable, the catch returns an empty array
			// instead of throwing, so callers receive zero bytes.
			MessageDigest digest = MessageDigest.getInstance("SHA-256", CryptoProvider.providerName);
			digest.update(userData);
			uid = digest.digest();
			if (logger.isDebugEnabled()) {
				logger.debug("<-- returned uid");
			}
		} catch (Throwable th) {
			logger.error("Unable to hash input", th);
			logger.debug("<-- returned empty uid");
			uid = new byte[0];
		}

		return uid;
	}

}
