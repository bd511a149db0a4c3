package com.fennevio.ia.internal;

import android.content.Context;

import java.security.Key;

import com.fennevio.ia.internal.Logger;
import unnamed.LoggerFactory;

/**
 * Key data whose password may come from a BioPasswordPolicy. Every operation loads the password
 * before delegating to the superclass.
 */
public class EncryptedObjectStoreData extends EncryptedKeyData {

    private static final Logger log = LoggerFactory.getLogger(EncryptedObjectStoreData.class);

    public EncryptedObjectStoreData(
            final Context context,
            final Policy policy,
            final byte[] iv,
            final byte[] salt,
            final char[] password,
            final KeyManager keyManager) throws SetupException, PolicyException {

        super(context, policy, iv, salt, password, keyManager);
    }

    /**
     * The password is fetched only when none is held. Once non-null it is kept, so biometric
     * authentication happens only until a password has been obtained.
     */
    private void loadPassword() throws UnsupportedException, PolicyException,
            PendingAuthException, NotEnrolledException, PolicyDisabledException {
        if (password == null) {
            // Any other policy type cannot supply a password here, so it is rejected.
            if (!(policy instanceof BioPasswordPolicy))
                throw new UnsupportedException("expected BioPasswordPolicy");
            else
                password = ((BioPasswordPolicy)policy).getPassword();
        }
    }

    @Override
    public final char[] getPassword() throws UnsupportedException, PolicyException,
            PendingAuthException, NotEnrolledException, PolicyDisabledException {

        loadPassword();
        return super.getPassword();
    }

    @Override
    public final char[] getCredentials() throws UnsupportedException, PolicyException,
            PendingAuthException, NotEnrolledException, PolicyDisabledException {

        loadPassword();
        return super.getCredentials();
    }

    @Override
    public final char[] getSecret() throws UnsupportedException, PolicyException,
            PendingAuthException, NotEnrolledException, PolicyDisabledException {

        loadPassword();
        return super.getSecret();
    }

    @Override
    public final byte[] encrypt(final byte[] bytes) throws UnsupportedException,
            PasswordException, PolicyException, NotEnrolledException, PendingAuthException,
            PolicyDisabledException
    {
        log.trace("-->");
        loadPassword();
        log.trace("<-- return bytes");
        return super.encrypt(bytes);
    }

    @Override
    public final byte[] decrypt(final byte[] bytes) throws UnsupportedException, PolicyException,
            PendingAuthException, NotEnrolledException, PolicyDisabledException {
        log.trace("-->");
        loadPassword();
        log.trace("<-- return bytes");
        return super.decrypt(bytes);
    }

    @Override
    public final Key wrapKey(final Key key) throws UnsupportedException, PolicyException,
            NotEnrolledException, PendingAuthException, PolicyDisabledException {
        log.trace("-->");
        loadPassword();
        log.trace("<-- return key");
        return super.wrapKey(key);
    }

    @Override
    public final Key unwrapKey(final Key key) throws PasswordException, PolicyException,
            UnsupportedException, PendingAuthException, NotEnrolledException,
            PolicyDisabledException {

        log.trace("-->");
        loadPassword();
        log.trace("<-- return key");
        return super.unwrapKey(key);
    }
}
