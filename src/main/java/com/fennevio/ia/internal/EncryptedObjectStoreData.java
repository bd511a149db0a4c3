/*
 * Wraps the password-based protector so that its password comes lazily from a BioPasswordPolicy.
 * Each password, encrypt, decrypt and key operation first loads the password and then delegates to
 * the base class. The first load can start a biometric authentication round instead of yielding a
 * value.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;

import android.content.Context;

import java.security.Key;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class EncryptedObjectStoreData extends PasswordKeyProtector {

    private static final Logger2 log = LoggerFactory.getLogger(EncryptedObjectStoreData.class);

    public EncryptedObjectStoreData(
            final Context context,
            final Policy policy,
            final byte[] iv,
            final byte[] salt,
            final char[] password,
            final KeyStoreBase keyManager) throws RequiredParameterException, InternalErrorException {

        super(context, policy, iv, salt, password, keyManager);
    }

    /**
     * Loads only while password is null, so a loaded password is reused. A null from getPassword,
     * when no value is stored, leaves it null, and the next operation asks again. A policy of any
     * other type raises InternalErrorException.
     */
    private void loadPassword() throws InternalErrorException {
        if (password == null) {
            if (!(policy instanceof BioPasswordPolicy))
                throw new InternalErrorException("expected BioPasswordPolicy");
            else
                password = ((BioPasswordPolicy)policy).getPassword();
        }
    }

    /**
     * Each override below follows the same order: load the password first, because the base class
     * reads the password field.
     */
    @Override
    public final char[] getPassword() throws InternalErrorException {

        loadPassword();
        return super.getPassword();
    }

    @Override
    public final char[] getCurrentPassword() throws InternalErrorException {

        loadPassword();
        return super.getCurrentPassword();
    }

    @Override
    public final char[] getStoredPassword() throws InternalErrorException {

        loadPassword();
        return super.getStoredPassword();
    }

    @Override
    public final byte[] encrypt(final byte[] bytes) throws InternalErrorException {
        log.trace("-->");
        loadPassword();
        log.trace("<-- return bytes");
        return super.encrypt(bytes);
    }

    @Override
    public final byte[] decrypt(final byte[] bytes) throws InternalErrorException, AuthenticationException {
        log.trace("-->");
        loadPassword();
        log.trace("<-- return bytes");
        return super.decrypt(bytes);
    }

    @Override
    public final Key encryptKey(final Key key) throws InternalErrorException {
        log.trace("-->");
        loadPassword();
        log.trace("<-- return key");
        return super.encryptKey(key);
    }

    @Override
    public final Key decryptKey(final Key key) throws InternalErrorException, AuthenticationException {

        log.trace("-->");
        loadPassword();
        log.trace("<-- return key");
        return super.decryptKey(key);
    }
}
