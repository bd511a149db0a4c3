package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.SerialNumberRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;

import android.content.Context;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Policy manager
 */
public class DLSet implements PolicyManager {

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DLSet.class);

    /**
     * Cached protection policy objects
     */
    private static final HashMap<String, Policy> CACHE = new HashMap<String, Policy>();

    /**
     * application context
     */
    private Context context;

    /**
     * securestore name
     */
    private String name;

    /**
     * Secure store object
     */
    private SecureStore policyStore;

    /**
     * Constructor
     *
     * @param filesdir        application context
     * @param secureStoreName secure store name
     */
    public DLSet(final Context filesdir, final String secureStoreName) {
        this.context = filesdir;
        this.name = secureStoreName;
    }

    /**
     * Gets secure store instance
     *
     * @return secure store instance
     * @throws InternalErrorException issue accessing instance
     */
    private SecureStore getSecureStore() throws InternalErrorException,
            UnsupportedDeviceException {
        // The store is opened on first use and kept for the life of this object. Each listed store
        // exception is rewrapped as InternalErrorException with the original as cause, while
        // UnsupportedDeviceException passes through unchanged.
        if (policyStore == null) {
            try {
                policyStore = KeyStoreManager.getPersistentKey(context, name);
            } catch (final InitializationException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final WipedKeyStoreException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final SerialNumberRequiredException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final RequiredParameterException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final AuthenticationException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final InvalidPasswordException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final SecureDataNotFoundException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final ProtectionPolicyNotEnabledException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final FingerprintNotEnrolledException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            } catch (final FingerprintAuthenticationRequiredException e) {
                throw new InternalErrorException("fail to get secureStore instance", e);
            }
        }
        return policyStore;
    }

    /**
     * Updates the lock policy for an authentication attempt
     *
     * @param lock lock policy to be updated
     * @param retries retries count
     * @param exactValue true if the authentication attempt failed
     * @throws AuthenticationException access is locked, the password is invalid
     *             or the lock type is not supported
     */
    public static void updateLockState(final CAKeyUpdAnnContent lock, final int retries, final boolean exactValue)
            throws
            AuthenticationException {
        LOGGER.debug("-->");
        // Dispatches on the concrete lock class. A lock of any other class is rejected with
        // AuthenticationException.
        if (lock instanceof DLOutputStream) {
            ((DLOutputStream) lock).authenticate(retries, exactValue);
        } else if (lock instanceof DelayLockPolicy) {
            ((DelayLockPolicy) lock).authenticate(retries, exactValue);
        } else if (lock instanceof NoLockPolicy) {
            ((NoLockPolicy) lock).authenticate(retries, exactValue);
        } else if (lock instanceof ANSSIObjectIdentifiers) {
            ((ANSSIObjectIdentifiers) lock).authenticate(retries, exactValue);
        } else {
            LOGGER.error("<-- AuthenticationException: Invalid policy lock type " + lock.getType());
            throw new AuthenticationException(
                    "LockType " + lock.getType() + " is not supported!");
        }

        LOGGER.debug("--<");
    }

    /**
     * Creates protection policy
     *
     * @param attachedContext application context
     * @param settingsFileName store name
     * @param policyID policy id of the protection policy
     * @param policyType policy type of protection policy
     * @param args tags and values of the protection policy
     * @param lockPolicyType lock type of protection policy
     * @param lockPolicyArgs tags and values of the lock policy
     * @return protection policy object
     * @throws InternalErrorException failed to create policy
     */
    public static Policy newPolicy(final Context attachedContext, final String settingsFileName, final Policy.PolicyId policyID,
            final String policyType, final Parameter[] args, final String lockPolicyType,
            final Parameter[] lockPolicyArgs)
            throws InternalErrorException {
        Policy ins;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> PolicyId = " + policyID);
        }

        // The two system policies skip lock creation and the cache, so a new instance is built
        // from args alone on every call.
        if (policyID.equals(SystemPolicy.SYSTEM_OID)) {
            LOGGER.debug("<-- return SystemInternalPolicy");
            ins = new SystemPolicy(args);

        } else if (policyID.equals(NameRegistry.IDENTIFIER)) {
            LOGGER.debug("<-- return SystemDefaultPolicy");
            ins = new NameRegistry(args);

        } else {

            // create the lock policy
            final LockPolicy.LockType lockType = LockPolicy.LockType.valueOf(lockPolicyType);
            LOGGER.debug("-->");
            final CAKeyUpdAnnContent lock;
            // lockType comes from enum valueOf, which throws IllegalArgumentException on an
            // unknown name. An invalid string therefore fails before this switch, and default only
            // covers constants that have no case.
            switch (lockType) {
                case LOCK:
                    LOGGER.debug("Counter lock policy");
                    lock = new DLOutputStream(lockPolicyArgs);
                    break;
                case DELAY:
                    LOGGER.debug("delay lock policy");
                    lock = new DelayLockPolicy(lockPolicyArgs);
                    break;
                // The SILENT and NONE policies ignore lockPolicyArgs.
                case SILENT:
                    LOGGER.debug("silent lock policy");
                    lock = new ANSSIObjectIdentifiers();
                    break;
                case NONE:
                    LOGGER.debug("no lock policy");
                    lock = new NoLockPolicy();
                    break;
                default:
                    LOGGER.error("<-- InternalErrorException: Invalid lockpolicy type " + lockType);
                    throw new InternalErrorException(
                            "LockType " + lockType + " is not supported!");
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("<-- return lockpolicy " + lockType);
            }

            // create the policy instance
            final SecurityTypes.ProtectorType cPolicyType =
                    SecurityTypes.ProtectorType.valueOf(policyType);
            // The cache is static and shared by all DLSet objects. Its key joins the policy id and
            // store name with no separator; for example, id 7 in store "pin" gives "7pin".
            final String key = new StringBuilder().append(policyID.getId()).append(settingsFileName).toString();
            // A cached policy keeps the class it was first built with, and cPolicyType and
            // attachedContext are ignored on this path. Only the new lock and args are applied,
            // and every holder of that instance sees the change.
            if (CACHE.containsKey(key)) {
                // use cached value if exists
                ins = CACHE.get(key);
                ins.setLockPolicy(lock);
                ins.setParameters(args);
            } else {
                // An unsupported policy type throws before the put below, so the cache only holds
                // policies that were built successfully.
                switch (cPolicyType) {
                    case DEVICE:
                        ins = new DevicePolicy(policyID, args, lock);
                        break;
                    case PASSWORD:
                        ins = new PasswordPolicy(attachedContext, settingsFileName, policyID, args, lock, null);
                        break;
                    case BIOPASSWORD:
                        ins = new BioPasswordPolicy(attachedContext, settingsFileName, policyID, args, lock, null);
                        break;
                    default:
                        LOGGER.error(
                                        "<-- InternalErrorException: Invalid policy type " + cPolicyType);
                        throw new InternalErrorException(
                                "PolicyType " + cPolicyType + " is not supported!");
                }

                // save for reuse
                CACHE.put(key, ins);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("<-- return policy " + cPolicyType);
            }
        }

        return ins;

    }

    /**
     * Gets the protection policy with the given id from the secure store
     *
     * @param policyID policy id
     * @return policy object
     */
    @Override
    public final Policy readPolicy(final Policy.PolicyId policyID)
            throws ItemNotFoundException,
            RequiredParameterException, InternalErrorException, UnsupportedDeviceException {

        Policy policy;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> PolicyId = " + policyID);
        }

        final SecureStore secureStore = getSecureStore();
        policy = secureStore.getPolicyInfo(policyID);

        LOGGER.debug("<-- returned policy");
        return policy;
    }

    /**
     * Passes the policy id and the given arguments to the secure store
     *
     * @param policyID policy id
     * @param currentPwd first argument list
     * @param nvPassword second argument list
     */
    @Override
    public final void setPolicyParams(final Policy.PolicyId policyID, final Parameter[] currentPwd,
            final Parameter[] nvPassword)
            throws
            ItemNotFoundException, RequiredParameterException,
            InternalErrorException, UnsupportedDeviceException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> PolicyId = " + policyID);
        }
        final SecureStore secureStore = getSecureStore();
        secureStore.setPolicyParams(policyID, currentPwd, nvPassword);
        LOGGER.debug("--<");

    }

    /**
     * Adds a protection policy to the secure store
     *
     * @param policyID policy type
     * @param pattern lock policy
     * @param authArgs policy arguments
     * @return added protection policy
     */
    @Override
    public final Policy createPolicy(final String policyID, final CAKeyUpdAnnContent pattern,
            final Parameter[] authArgs)
            throws RequiredParameterException,
            InternalErrorException, UnsupportedDeviceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> type=" + policyID);
        }

        final SecureStore secureStore = getSecureStore();

        final Policy policy = secureStore.createPolicy(policyID, pattern, authArgs);
        LOGGER.debug("Added new protection policy");
        LOGGER.debug("<-- returned policy");
        return policy;
    }

    /**
     * Gets the protection policies for the given tags
     *
     * @param tags tags specified for the queried policies
     * @return protection policies from the secure store
     */
    public final Policy[] findPolicies(final Parameter[] tags)
            throws RequiredParameterException, InternalErrorException,
            UnsupportedDeviceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("-->");
        }

        final SecureStore secureStore = getSecureStore();
        final Policy[] policies = secureStore.findPolicies(tags);

        // A logged -1 means the store returned null, as distinct from an empty array.
        LOGGER.debug("<-- returned " + ((policies != null) ? policies.length : -1) + " policies");

        return policies;
    }

}
