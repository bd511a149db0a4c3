package com.fennevio.ia.internal;

import android.content.Context;

import java.util.HashMap;

import unnamed.hj5;
import unnamed.tj5;

/**
 * Policy manager
 */
public class DLSet implements getObjectDataSequence {

    /**
     * Logger
     */
    private static final hj5 LOGGER = tj5.i(DLSet.class);

    /**
     * Cached protection policy objects
     */
    private static final HashMap<String, BSIObjectIdentifiers> CACHE = new HashMap<String, BSIObjectIdentifiers>();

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
     * @throws getX509v3PKCert issue accessing instance
     */
    private SecureStore ASN1ApplicationSpecific() throws getX509v3PKCert,
            CertRepMessage {
        // The store is opened on first use and kept for the life of this object. Each listed store
        // exception is rewrapped as getX509v3PKCert with the original as cause, while
        // CertRepMessage passes through unchanged.
        if (policyStore == null) {
            try {
                policyStore = DERUTCTime.ASN1ApplicationSpecific(context, name);
            } catch (final getResponse e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final getNewWithNew e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final toCertStatusArray e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final CRLAnnContent e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final getOldWithNew e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final getX509v2AttrCert e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final CertOrEncCert e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final getOtherCertTag e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final isX509v3PKCert e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
            } catch (final CMPCertificate e) {
                throw new getX509v3PKCert("fail to get secureStore instance", e);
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
     * @throws getOldWithNew access is locked, the password is invalid
     *             or the lock type is not supported
     */
    public static void main(final CAKeyUpdAnnContent lock, final int retries, final boolean exactValue)
            throws
            getOldWithNew {
        LOGGER.Q("-->");
        // Dispatches on the concrete lock class. A lock of any other class is rejected with
        // getOldWithNew.
        if (lock instanceof DLOutputStream) {
            ((DLOutputStream) lock).LICENSE(retries, exactValue);
        } else if (lock instanceof hasMoreTokens) {
            ((hasMoreTokens) lock).LICENSE(retries, exactValue);
        } else if (lock instanceof OIDTokenizer) {
            ((OIDTokenizer) lock).LICENSE(retries, exactValue);
        } else if (lock instanceof ANSSIObjectIdentifiers) {
            ((ANSSIObjectIdentifiers) lock).LICENSE(retries, exactValue);
        } else {
            LOGGER.e("<-- AuthenticationException: Invalid policy lock type " + lock.addAll());
            throw new getOldWithNew(
                    "LockType " + lock.addAll() + " is not supported!");
        }

        LOGGER.Q("--<");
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
     * @throws getX509v3PKCert failed to create policy
     */
    public static BSIObjectIdentifiers valueOf(final Context attachedContext, final String settingsFileName, final BSIObjectIdentifiers.values policyID,
            final String policyType, final getNewWithOld[] args, final String lockPolicyType,
            final getNewWithOld[] lockPolicyArgs)
            throws getX509v3PKCert {
        BSIObjectIdentifiers ins;
        if (LOGGER.d()) {
            LOGGER.Q("--> PolicyId = " + policyID);
        }

        // The two system policies skip lock creation and the cache, so a new instance is built
        // from args alone on every call.
        if (policyID.equals(getByOID.valueOf)) {
            LOGGER.Q("<-- return SystemInternalPolicy");
            ins = new getByOID(args);

        } else if (policyID.equals(getNames.values)) {
            LOGGER.Q("<-- return SystemDefaultPolicy");
            ins = new getNames(args);

        } else {

            // create the lock policy
            final DERT61UTF8String.valueOf lockType = DERT61UTF8String.valueOf.valueOf(lockPolicyType);
            LOGGER.Q("-->");
            final CAKeyUpdAnnContent lock;
            // lockType comes from enum valueOf, which throws IllegalArgumentException on an
            // unknown name. An invalid string therefore fails before this switch, and default only
            // covers constants that have no case.
            switch (lockType) {
                case LOCK:
                    LOGGER.Q("Counter lock policy");
                    lock = new DLOutputStream(lockPolicyArgs);
                    break;
                case DELAY:
                    LOGGER.Q("delay lock policy");
                    lock = new hasMoreTokens(lockPolicyArgs);
                    break;
                // The SILENT and NONE policies ignore lockPolicyArgs.
                case SILENT:
                    LOGGER.Q("silent lock policy");
                    lock = new ANSSIObjectIdentifiers();
                    break;
                case NONE:
                    LOGGER.Q("no lock policy");
                    lock = new OIDTokenizer();
                    break;
                default:
                    LOGGER.e("<-- InternalErrorException: Invalid lockpolicy type " + lockType);
                    throw new getX509v3PKCert(
                            "LockType " + lockType + " is not supported!");
            }
            if (LOGGER.d()) {
                LOGGER.Q("<-- return lockpolicy " + lockType);
            }

            // create the policy instance
            final DERT61UTF8String.ASN1ApplicationSpecific cPolicyType =
                    DERT61UTF8String.ASN1ApplicationSpecific.valueOf(policyType);
            // The cache is static and shared by all DLSet objects. Its key joins the policy id and
            // store name with no separator; for example, id 7 in store "pin" gives "7pin".
            final String key = new StringBuilder().append(policyID.main()).append(settingsFileName).toString();
            // A cached policy keeps the class it was first built with, and cPolicyType and
            // attachedContext are ignored on this path. Only the new lock and args are applied,
            // and every holder of that instance sees the change.
            if (CACHE.containsKey(key)) {
                // use cached value if exists
                ins = CACHE.get(key);
                ins.LICENSE(lock);
                ins.main(args);
            } else {
                // An unsupported policy type throws before the put below, so the cache only holds
                // policies that were built successfully.
                switch (cPolicyType) {
                    case DEVICE:
                        ins = new getByName(policyID, args, lock);
                        break;
                    case PASSWORD:
                        ins = new nextToken(attachedContext, settingsFileName, policyID, args, lock, null);
                        break;
                    case BIOPASSWORD:
                        ins = new DLTaggedObject(attachedContext, settingsFileName, policyID, args, lock, null);
                        break;
                    default:
                        LOGGER.e(
                                        "<-- InternalErrorException: Invalid policy type " + cPolicyType);
                        throw new getX509v3PKCert(
                                "PolicyType " + cPolicyType + " is not supported!");
                }

                // save for reuse
                CACHE.put(key, ins);
            }

            if (LOGGER.d()) {
                LOGGER.Q("<-- return policy " + cPolicyType);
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
    public final BSIObjectIdentifiers main(final BSIObjectIdentifiers.values policyID)
            throws getCertificateLists,
            CRLAnnContent, getX509v3PKCert, CertRepMessage {

        BSIObjectIdentifiers policy;

        if (LOGGER.d()) {
            LOGGER.Q("--> PolicyId = " + policyID);
        }

        final SecureStore secureStore = ASN1ApplicationSpecific();
        policy = secureStore.values(policyID);

        LOGGER.Q("<-- returned policy");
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
    public final void main(final BSIObjectIdentifiers.values policyID, final getNewWithOld[] currentPwd,
            final getNewWithOld[] nvPassword)
            throws
            getCertificateLists, CRLAnnContent,
            getX509v3PKCert, CertRepMessage {

        if (LOGGER.d()) {
            LOGGER.Q("--> PolicyId = " + policyID);
        }
        final SecureStore secureStore = ASN1ApplicationSpecific();
        secureStore.main(policyID, currentPwd, nvPassword);
        LOGGER.Q("--<");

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
    public final BSIObjectIdentifiers valueOf(final String policyID, final CAKeyUpdAnnContent pattern,
            final getNewWithOld[] authArgs)
            throws CRLAnnContent,
            getX509v3PKCert, CertRepMessage {
        if (LOGGER.d()) {
            LOGGER.Q("--> type=" + policyID);
        }

        final SecureStore secureStore = ASN1ApplicationSpecific();

        final BSIObjectIdentifiers policy = secureStore.values(policyID, pattern, authArgs);
        LOGGER.Q("Added new protection policy");
        LOGGER.Q("<-- returned policy");
        return policy;
    }

    /**
     * Gets the protection policies for the given tags
     *
     * @param tags tags specified for the queried policies
     * @return protection policies from the secure store
     */
    public final BSIObjectIdentifiers[] valueOf(final getNewWithOld[] tags)
            throws CRLAnnContent, getX509v3PKCert,
            CertRepMessage {
        if (LOGGER.d()) {
            LOGGER.Q("-->");
        }

        final SecureStore secureStore = ASN1ApplicationSpecific();
        final BSIObjectIdentifiers[] policies = secureStore.LICENSE(tags);

        // A logged -1 means the store returned null, as distinct from an empty array.
        LOGGER.Q("<-- returned " + ((policies != null) ? policies.length : -1) + " policies");

        return policies;
    }

}
