/*
 * Protects data with one AES key held as cachedKey: when the key source allows TEE use it is the
 * source's device key, otherwise a key derived from the entropy hashed with this object's salt. A
 * second set of methods named with Source re-resolves the key on every call and hashes the entropy
 * with the key source's salt instead. Entry passwords are made by double-hashing entropy and salt,
 * then AES-CBC encrypting the digest with the relevant key, using the salt's first 16 bytes as IV.
 * Batch methods keep null entries in place, and decryption maps padding failures to
 * BadPasswordException, except in the single-item decrypt.
 */
package com.fennevio.ia.internal;

import java.security.Key;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.fennevio.ia.service.exception.AuthenticationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* Protects items with a key that is either taken from the key source or derived
 * from the entropy bytes and a salt. It can also derive an entry password from
 * the entropy and the salt.
 */
public class EntropyKeyProtection extends AbstractProtector {
    /**
     * Holds the raw entropy array as given; clear() zeros it in place.
     */
    private static final Logger LOG = LoggerFactory.getLogger(EntropyKeyProtection.class);
    private byte[]                  entropy;
    /**
     * Must in fact be a KeyStoreAdapter, since every key lookup casts it and a different type
     * throws ClassCastException.
     */
    private KeyStoreBase           keySource;
    /**
     * Set once by getOrCreateKey and then reused; clear() does not reset it.
     */
    private Key                     cachedKey = null;
    /**
     * Overwritten on every resolveKey call, so it always holds the last key that resolveKey
     * returned.
     */
    private Key                     entryKey = null;

    /* Constructor bases on entropy */
    public EntropyKeyProtection(Policy config, byte[] entropy, byte[] salt, KeyStoreBase keySource) throws RequiredParameterException, InternalErrorException {
        // The salt goes to the superclass together with a fixed password; the salt must have at
        // least 16 bytes for the password methods, which copy its first 16 bytes as an IV.
        super(config, salt, "DEVICE".toCharArray());
        this.entropy = entropy;
        this.keySource = keySource;
    }

    /* Resolves the key used by the source based operations: the key source's key
     * when it is available, otherwise a key derived from the entropy hashed with
     * the key source's salt. The flag is only logged.
     */
    private Key resolveKey(boolean asymmetric)
            throws InternalErrorException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("--> isEnc=" + asymmetric);
        }
        KeyStoreAdapter deviceSourBase = (KeyStoreAdapter)keySource;
        if (deviceSourBase.isTeeAllowed()) {
            // TEE branch: the entropy and both salts play no part in the key.
            entryKey = deviceSourBase.getDeviceKey();
        }
        else {
            /* Process entropy bytes */
            SecretKeySpec k = new SecretKeySpec(entropy, "AES");
            // Hashes with the key source's salt, while deriveKey below uses this object's salt, so
            // the key differs from getOrCreateKey's even for the same entropy.
            byte[] salted_key = hashSource(k);
            entryKey = PasswordEncryptor.deriveKey(salted_key, salt);
            LOG.debug("<-- returned secretkey");
        }

        return entryKey;
    }

    /* Hashes the salt concatenated with the given entropy bytes. */
    private byte[] hashSalted(SecretKey secret_bytes_key) throws KeyDerivationException {
        LOG.debug("-->");
        // A null key contributes no bytes, so the hash then covers the salt alone.
        byte[] entropyBytes = new byte[0];
        if (secret_bytes_key != null) {
            entropyBytes = secret_bytes_key.getEncoded();
        }
        else {
            LOG.debug("Entropy bytes not given");
        }
        /* Concatinate user bytes with salt */
        byte[] data = new byte[salt.length + entropyBytes.length];
        System.arraycopy(salt, 0, data, 0, salt.length);
        System.arraycopy(entropyBytes, 0, data, salt.length, entropyBytes.length);

        /* Hash combi */
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256", CryptoProvider.providerName);
            sha.update(data);
            byte[] uid = sha.digest();
            if (LOG.isDebugEnabled()) {
                LOG.debug("<-- returned uid");
            }

            return uid;
        }
        catch ( Throwable e ) {
            LOG.error("Unable to hash input", e);
            LOG.debug("<-- returned empty uid");
            return new byte[0];
        }
    }

    /* Same as the method above, but uses the salt of the key source. */
    private byte[] hashSource(SecretKey secret_bytes_key) throws KeyDerivationException {
        LOG.debug("-->");
        byte[] entropyBytes = new byte[0];
        if (secret_bytes_key != null) {
            entropyBytes = secret_bytes_key.getEncoded();
        }
        else {
            LOG.debug("Entropy bytes not given");
        }
        // The key source's salt is read directly from its field; everything else matches
        // hashSalted.
        byte[] srcSalt = keySource.salt;
        /* Concatinate user bytes with salt */
        byte[] data = new byte[srcSalt.length + entropyBytes.length];
        System.arraycopy(srcSalt, 0, data, 0, srcSalt.length);
        System.arraycopy(entropyBytes, 0, data, srcSalt.length, entropyBytes.length);

        /* Hash combi */
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256", CryptoProvider.providerName);
            sha.update(data);
            byte[] uid = sha.digest();
            if (LOG.isDebugEnabled()) {
                LOG.debug("<-- returned uid");
            }

            return uid;
        }
        catch ( Throwable e ) {
            LOG.error("Unable to hash input", e);
            LOG.debug("<-- returned empty uid");
            return new byte[0];
        }
    }

    /* Generates a new AES entropy key. */
    public static Key generateEntropyKey() throws KeyInitException {
        LOG.debug("-->");
        try {
            // Any failure is wrapped in KeyInitException.
            Key k = PasswordEncryptor.generateKey();
            LOG.debug("<-- returned key");
            return k;
        }
        catch (Throwable e) {
            LOG.error("<-- InitializationException: Cannot generate AES EntropyKey", e);
            throw new KeyInitException("EntropyKey initialization failed", e);
        }
    }

    @Override
    public ArrayList<byte[]> decryptAll(ArrayList<byte[]> datas) throws InternalErrorException, AuthenticationException {
        LOG.debug("-->");
        ArrayList<byte[]> decrypted = new ArrayList<byte[]>();
        // The key is fetched before the try, so key lookup errors propagate unwrapped.
        Key key = getOrCreateKey(false);
        try {
            for (byte[] data : datas) {
                if (data != null) {
                    byte[] bytes = PasswordEncryptor.decrypt(data, key);
                    decrypted.add(bytes);
                }
                else {
                    // Null entries stay null at the same index, so the output lines up with the
                    // input.
                    decrypted.add(null);
                }
            }
        }
        catch (BadPaddingException pe) {
            // A padding failure means a wrong key, reported as BadPasswordException; any failure
            // discards the whole list.
            LOG.error("<-- AuthenticationExcetpion: Cannot decrypt", pe);
            throw new BadPasswordException("Invalid password given");
        }
        catch (Throwable e) {
            LOG.error("<-- InternalErrorException: Cannot decrypt", e);
            throw new KeyWrapException("Decryption failure", e);
        }

        LOG.debug("<-- return bytes");
        return decrypted;
    }

    /* Returns the entry password derived from the entropy and the salt. */
    @Override
    public char[] getPassword()
            throws InternalErrorException {
        return derivePassword();
    }

    @Override
    public byte[] decrypt(byte[] data) throws InternalErrorException, AuthenticationException {
        LOG.debug("-->");
        try {
            Key key = getOrCreateKey(false);
            byte[] raw = PasswordEncryptor.decrypt(data, key);
            LOG.debug("<-- returned bytes");
            return raw;
        }
        catch (Throwable e) {
            LOG.error("<-- InternalErrorException: Cannot decrypt", e);
            throw new KeyWrapException("Decryption failure", e);
        }
    }

    @Override
    public final void clear() {
        LOG.debug("-->");
        super.clear();
        // Zeros the entropy in place, so the caller's array is cleared too; an already cached key
        // stays usable.
        if (!StoreDataUtils.isEmpty(entropy)) {
            Arrays.fill(entropy, (byte)0);
        }
        LOG.debug("--<");
    }

    /** Derives an entry password by encrypting a hash of the salt and the salted
     * entropy hash with the cached key.
     * @throws KeyWrapException Wrapping exception
     * @return the password as char array
     */
    protected final char[] derivePassword() throws KeyWrapException {
        LOG.debug("-->");
        byte[] buffer = null;
        byte[] iv = null;
        char[] password = null;
        try {
            Key k = null;
            // With empty entropy, k stays null and hashSalted hashes the salt alone.
            if(!StoreDataUtils.isEmpty(entropy)) {
                k = new SecretKeySpec(entropy, "AES");
            }

            /* Combine the salt with the hashed entropy */
            byte[] source = hashSalted((SecretKey)k);
            // Produces SHA-256(salt || SHA-256(salt || entropy)), a 32-byte value.
            byte[] data = new byte[salt.length + source.length];
            System.arraycopy(salt, 0, data, 0, salt.length);
            System.arraycopy(source, 0, data, salt.length, source.length);

            MessageDigest sha = MessageDigest.getInstance("SHA-256", CryptoProvider.providerName);
            sha.update(data);
            source = sha.digest();

            /* Create key and other crypto components */
            Key derived = getOrCreateKey(true);
            iv = new byte[16];
            // Needs a salt of at least 16 bytes; a shorter one throws here, and the error is
            // wrapped as KeyWrapException.
            System.arraycopy(salt, 0, iv, 0, 16);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", CryptoProvider.providerName);
            cipher.init(Cipher.ENCRYPT_MODE, derived, new IvParameterSpec(iv));
            // The 32-byte digest fills two AES blocks exactly, so PKCS5 padding adds a third and
            // the buffer is 48 bytes.
            buffer = cipher.doFinal(source);

            password = StoreDataUtils.bytesToChars(buffer);
        }
        catch (Throwable e) {
            LOG.error("<-- InternalErrorException: Cannot generate entry password", e);
            throw new KeyWrapException("Entry password generation failure", e);
        }
        finally {
            // The ciphertext and IV are zeroed after conversion and on failure; the returned char
            // array belongs to the caller.
            if (buffer != null) {
                Arrays.fill(buffer, (byte)0);
            }
            if (iv != null) {
                Arrays.fill(iv, (byte)0);
            }
        }
        return password;
    }

    /* Keys pass through unchanged */
    @Override
    public Key decryptKey(Key key) throws InternalErrorException, AuthenticationException {
        return key;
    }

    /**
     * Same as decrypt but with resolveKey, and a padding failure becomes BadPasswordException.
     */
    public final byte[] decryptWithSource(byte[] data) throws KeyDerivationException, BadPasswordException, KeyWrapException, KeyRetrievalException,
                                                              KeyStorageException, KeyGenerationException {
        LOG.debug("-->");
        try {
            Key key = resolveKey(false);
            byte[] raw = PasswordEncryptor.decrypt(data, key);
            LOG.debug("<-- returned bytes");
            return raw;
        }
        catch (BadPaddingException pe) {
            LOG.error("<-- AuthenticationExcetpion: Cannot decrypt", pe);
            throw new BadPasswordException("Invalid password given");
        }
        catch (Throwable e) {
            LOG.error("<-- InternalErrorException: Cannot decrypt", e);
            throw new KeyWrapException("Decryption failure", e);
        }
    }

    @Override
    public Key encryptKey(Key key) throws InternalErrorException {
        return key;
    }

    @Override
    public ArrayList<byte[]> encryptAll(ArrayList<byte[]> datas) throws InternalErrorException {
        LOG.debug("-->");
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        // Fetched outside the try, so key lookup errors are not wrapped; any encryption failure
        // discards the whole list.
        Key key = getOrCreateKey(true);
        try {
            for (byte[] data : datas) {
                if (data != null) {
                    list.add(PasswordEncryptor.encrypt(data, key));
                }
                else {
                    list.add(null);
                }
            }
        }
        catch (Throwable e) {
            LOG.error("<-- InternalErrorException: Cannot encrypt", e);
            throw new KeyWrapException("Encryption failure", e);
        }

        LOG.debug("<-- return bytes");
        return list;
    }

    @Override
    public byte[] encrypt(byte[] data) throws InternalErrorException {
        LOG.debug("-->");
        try {
            // Inside the try, so key lookup failures also become KeyWrapException.
            Key key = getOrCreateKey(true);
            byte[] raw = PasswordEncryptor.encrypt(data, key);
            LOG.debug("<-- returned bytes");
            return raw;
        }
        catch (Throwable e) {
            LOG.error("<-- InternalErrorException: Cannot encrypt", e);
            throw new KeyWrapException("Encryption failure", e);
        }
    }

    /* Returns the cached key, or takes it from the key source or derives it from the salted entropy. */
    protected final Key getOrCreateKey(boolean isEnc) throws InternalErrorException {
        // After the first call the key is fixed; isEnc has no effect on which key is returned.
        if (cachedKey != null) {
            return cachedKey;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("--> isEnc=" + isEnc);
        }

        KeyStoreAdapter srcBase = (KeyStoreAdapter)keySource;
        if (srcBase.isTeeAllowed()) {
            cachedKey = srcBase.getDeviceKey();
        }

        else {
            /* Process entropy bytes */
            SecretKeySpec k = new SecretKeySpec(entropy, "AES");
            byte[] salted_key = hashSalted(k);
            cachedKey = PasswordEncryptor.deriveKey(salted_key, salt);
            LOG.debug("<-- returned secretkey");
        }

        return cachedKey;
    }

    public final ArrayList<byte[]> decryptAllWithSource(ArrayList<byte[]> datas) throws InternalErrorException, BadPasswordException {
        LOG.debug("-->");
        ArrayList<byte[]> decrypted = new ArrayList<byte[]>();
        // Resolved anew on each call from the key source's salt, unlike decryptAll, which uses the
        // cached key.
        Key key = resolveKey(false);
        try {
            for (byte[] data : datas) {
                if (data != null) {
                    byte[] bytes = PasswordEncryptor.decrypt(data, key);
                    decrypted.add(bytes);
                }
                else {
                    decrypted.add(null);
                }
            }
        }
        catch (BadPaddingException pe) {
            LOG.error("<-- AuthenticationExcetpion: Cannot decrypt", pe);
            throw new BadPasswordException("Invalid password given");
        }
        catch (Throwable e) {
            LOG.error("<-- InternalErrorException: Cannot decrypt", e);
            throw new KeyWrapException("Decryption failure", e);
        }

        LOG.debug("<-- return bytes");
        return decrypted;
    }

    /**
     * Mirrors derivePassword but hashes with the key source's salt and encrypts with resolveKey's
     * key, so the two methods yield different passwords for the same entropy.
     */
    public char[] generatePassword() throws KeyDerivationException, KeyWrapException, KeyStorageException, KeyRetrievalException, KeyGenerationException {
        LOG.debug("-->");
        byte[] buffer = null;
        byte[] iv = null;
        char[] password = null;
        try {
            Key k = null;
            if(!StoreDataUtils.isEmpty(entropy)) {
                k = new SecretKeySpec(entropy, "AES");
            }

            /* Combine the salt with the hashed entropy */
            byte[] source = hashSource((SecretKey)k);
            byte[] data = new byte[salt.length + source.length];
            System.arraycopy(salt, 0, data, 0, salt.length);
            System.arraycopy(source, 0, data, salt.length, source.length);

            MessageDigest sha = MessageDigest.getInstance("SHA-256", CryptoProvider.providerName);
            sha.update(data);
            source = sha.digest();

            /* Create key and other crypto components */
            Key derived = resolveKey(true);
            iv = new byte[16];
            // This object's salt, not the key source's, supplies the IV, so it must have at least
            // 16 bytes.
            System.arraycopy(salt, 0, iv, 0, 16);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", CryptoProvider.providerName);
            cipher.init(Cipher.ENCRYPT_MODE, derived, new IvParameterSpec(iv));
            buffer = cipher.doFinal(source);

            password = StoreDataUtils.bytesToChars(buffer);
        }
        catch (Throwable e) {
            LOG.error("<-- InternalErrorException: Cannot generate entry password", e);
            throw new KeyWrapException("Entry password generation failure", e);
        }
        finally {
            if (buffer != null) {
                Arrays.fill(buffer, (byte)0);
            }
            if (iv != null) {
                Arrays.fill(iv, (byte)0);
            }
        }
        return password;
    }
}
