package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.SerialNumberRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import android.content.Context;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides key store access with caching.
 */
public class KeyStoreManager {
    private static final Logger LOG = LoggerFactory.getLogger(KeyStoreManager.class);

    /**
     * Gets the persistent keystore.
     *
     * @param context  The current context
     * @param database The database which links to this keystore
     * @return The keystore associated to this constraint.
     * @throws InternalErrorException
     * @throws UnsupportedDeviceException
     * @throws WipedKeyStoreException
     * @throws SerialNumberRequiredException
     */
    public static synchronized SecureStore getPersistentKey(final Context context, final String database)
            throws UnsupportedDeviceException, InternalErrorException, WipedKeyStoreException, SerialNumberRequiredException,
                   InitializationException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
                   SecureDataNotFoundException, ProtectionPolicyNotEnabledException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException {
        // Always opens the persistent store with forced set and no password. Every checked failure
        // from getOrCreate reaches the caller unwrapped, unlike the overload that takes a
        // password.
        final SecureStore store = getOrCreate("persistent", context, database, true, null);

        return store;
    }

    /**
     * Removes everything tied to one database: the keystore file, its stored data, the device key,
     * cached key info, the biometric key and the cached holder. The next getOrCreate then builds a
     * fresh holder. The device-key and biometric-key deletions return quietly on failure, so later
     * steps still run.
     */
    public static synchronized void reset(final Context context, final String dbName) {
        LOG.debug("-->");
        LOG.info("Reseting keystore and database for : " + dbName);

        // The two literals never match, so prefix is always empty and tmp equals dbName. Only the
        // unprefixed persistent names are cleared here.
        final String prefix = "persistent".equals("volatile") ? "memory_" : "";

        final String tmp = prefix + dbName;

        SecureKeyStore.deleteKeystore(context, tmp);
        LOG.debug("key deleted from keystore");
        DatabaseAdapter.deleteDatabase(context, tmp);
        LOG.debug("key deleted from database");

        // Same naming as SecureKeyStore's systemKeyName, e.g. "db1" gives "db1.SystemDeviceKey",
        // so the key built for this database is the one deleted.
        final String systemKeyAlias = SecureKeyStore.getSystemKeyAlias(tmp);
        SecureKeyStore.deleteDeviceKey(systemKeyAlias);
        LOG.info("devicekey cleared");

        ProtectorFactory.clean(dbName);

        // For example, database "db1" gives the alias "token.policy.biopassword.db1".
        final String biometricKeyAlias = "token.policy.biopassword." + dbName;
        SecureKeyStore.deleteBiometricKey(biometricKeyAlias);

        // Dropped last so that a later lookup rebuilds the holder instead of returning one whose
        // file, data and keys were just removed.
        if (keyCache.containsKey(tmp)) {
            LOG.info("Clean Map");
            keyCache.remove(tmp);
        }

        LOG.info("Ready");
        LOG.debug("--<");
    }

    /**
     * Gets the persistent keystore.
     *
     * @param context  The current context
     * @param database The database which links to this keystore
     * @param password the password to create the keystore
     * @return The keystore associated to this constraint.
     * @throws InternalErrorException
     * @throws WipedKeyStoreException
     * @throws UnsupportedDeviceException
     * @throws SerialNumberRequiredException
     */
    public static synchronized SecureStore getPersistentKey(final Context context, final String database,
                                                               final String password) throws UnsupportedDeviceException,
                                                                        InternalErrorException, WipedKeyStoreException, SerialNumberRequiredException {
        // Keystore, cipher, device-key, algorithm, spec and provider failures are rewrapped as
        // InternalErrorException with the cause kept. IO, state and wiped failures pass through
        // unchanged.
        SecureStore store = null;

        try {
            store = getOrCreate("persistent", context, database, true, password);
        } catch (final InitializationException | RequiredParameterException | AuthenticationException | InvalidPasswordException
                | SecureDataNotFoundException | ProtectionPolicyNotEnabledException | FingerprintNotEnrolledException
                | FingerprintAuthenticationRequiredException e) {
            throw new InternalErrorException(e.getMessage(), e);
        }

        return store;
    }

    /**
     * Get a keystore of the given type.
     */
    public static final synchronized SecureStore getKey(final String keyStoreType,
                                                           final Context context,
                                                           final String database)
            throws UnsupportedDeviceException, InternalErrorException, WipedKeyStoreException {
        // Any keyStoreType other than "volatile" is handled as persistent. Unlike the password
        // overload, the IO failure is also wrapped, and only the message survives, not the cause.
        SecureStore store = null;

        try {
            store = getOrCreate(keyStoreType, context, database, true, null);
        } catch (final SerialNumberRequiredException | InitializationException | RequiredParameterException | AuthenticationException
                | InvalidPasswordException | SecureDataNotFoundException | ProtectionPolicyNotEnabledException | FingerprintNotEnrolledException
                | FingerprintAuthenticationRequiredException e) {
            throw new InternalErrorException(e.getMessage());
        }

        return store;
    }

    /**
     * Gets the persistent keystore.
     *
     * @param context  The current context
     * @param database The database which links to this keystore
     * @param forced   The flag passed to the keystore holder on creation
     * @return The keystore associated to this constraint.
     * @throws InternalErrorException
     * @throws UnsupportedDeviceException
     * @throws WipedKeyStoreException
     */
    public static synchronized SecureStore getKey(final Context context, final String database, final boolean forced)
            throws UnsupportedDeviceException, InternalErrorException, WipedKeyStoreException {
        // forced only matters when a new persistent holder is built. A cached holder is returned
        // whatever the flag says.
        SecureStore store = null;

        try {
            store = getOrCreate("persistent", context, database, forced, null);
        } catch (final SerialNumberRequiredException | InitializationException | RequiredParameterException | AuthenticationException
                | InvalidPasswordException | SecureDataNotFoundException | ProtectionPolicyNotEnabledException | FingerprintNotEnrolledException
                | FingerprintAuthenticationRequiredException e) {
            throw new InternalErrorException(e.getMessage());
        }

        return store;
    }

    /**
     * The cache key is the database name, prefixed with "memory_" for volatile stores. A volatile
     * and a persistent store over "db1" therefore get separate holders ("memory_db1" and "db1"). A
     * holder is built once per key and reused, so password and forced only take effect on that
     * first build.
     */
    private static final synchronized SecureStore getOrCreate(
            final String keyStoreType, final Context context, final String database, final boolean forced,
            final String password)
            throws UnsupportedDeviceException, InternalErrorException, WipedKeyStoreException, SerialNumberRequiredException,
                   InitializationException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
                   SecureDataNotFoundException, ProtectionPolicyNotEnabledException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException {
        final String prefix = keyStoreType.equals("volatile") ? "memory_" : "";

        final String dbName = prefix + database;

        try {
            if (!keyCache.containsKey(dbName)) {
                SecureStore store = null;

                if (keyStoreType.equals("volatile")) {
                    store = new SecureStore(context, dbName, new MemoryDataStoreAdapter(context));
                } else {
                    store = new SecureStore(context, dbName, new DatabaseAdapter(context, dbName), forced, password);
                }

                // Cached only after the constructor returns. A constructor that throws leaves
                // nothing cached, so the next call tries again.
                keyCache.put(dbName, store);
            } else {
                final SecureStore store = keyCache.get(dbName);

                // a cached store without its device key on a TEE device has been wiped
                if (SecureKeyStore.isTeeSupported()
                        && !store.hasDeviceKey()
                        && !store.useSoftKey) {
                    throw new WipedKeyStoreException("WipedKeyStoreException - unable to find the device key");
                }

                return store;
            }
        } catch (final WipedKeyStoreException e) {
            throw e;
        } catch (final UnsupportedDeviceException e) {
            throw e;
        } catch (final InternalErrorException e) {
            throw e;
        }

        // Reached only right after a new holder was stored, so this returns that holder.
        return keyCache.get(dbName);
    }

    /**
     * Accessed under the class lock held by the synchronized static methods.
     */
    private static final HashMap<String, SecureStore> keyCache = new HashMap<>();

}
