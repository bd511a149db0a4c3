/*
 * Chooses and builds the Protector implementation for a policy, and keeps one default protector
 * per domain. getDefault reads the domain's NameRegistry policy, passes it to getProtector and
 * caches the result in a static map until clean removes it. getProtector works out the system
 * policy, the legacy flag and the key store, taking them either from a system-type policy itself
 * or from the domain's SecureStore, and then calls create. create reads the optional entropy key
 * and the salt from the policy parameters. It picks the implementation by the policy type and, for
 * non-legacy stores, also by the lock type.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import android.content.Context;

import java.security.Key;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtectorFactory {

	private static final Logger logger = LoggerFactory.getLogger(ProtectorFactory.class);

	/**
	 * Default protectors keyed by domain. Only getDefault fills this map and only clean removes
	 * entries; protectors built directly through create or getProtector are not stored.
	 */
	private static final HashMap<String, Protector> protectors = new HashMap<String, Protector>();

	/**
	 * Removing a domain makes the next getDefault call reread the policy and build a new
	 * protector; a domain that is not present is ignored.
	 */
	public static void clean(String domain) {
		logger.debug("Clean from protector factory map : "+domain);
		if (protectors.containsKey(domain)) {
			protectors.remove(domain);
			logger.debug("Removed from Map : "+domain);
		}
	}

	/**
	 * Throws RequiredParameterException for a null policy, and InternalErrorException when no
	 * branch matches the type and store kind. Type names are compared case-insensitively with the
	 * ProtectorType enum names.
	 */
	public static Protector create(Context context, Policy protectionPolicy, SystemPolicy sysProtectionPolicy, char[] password, boolean legacy, KeyStoreBase keyStore)
	throws InternalErrorException, UnsupportedDeviceException, RequiredParameterException, KeyStoreAccessException
	{
		logger.debug("-->");

		if (protectionPolicy == null) {
			logger.error("<-- RequiredParameterException: No policy given");
			throw new RequiredParameterException("No ProtectionPolicy given", "ProtectionPolicy");
		}

		String type= protectionPolicy.getType();
		if (logger.isDebugEnabled()) {
			logger.debug("Request Protector instance "+type+" (" + protectionPolicy.getPolicyId() +")");
		}

		// The system policy's static value is the password for the entropy key in the key store,
		// and it is also what ClearTextProtector receives.
		char[] sysPass = sysProtectionPolicy.getStaticValue();
		// NONE returns before the entropy and salt checks, so a clear-text policy needs neither.
		if (type.equalsIgnoreCase(SecurityTypes.ProtectorType.NONE.name())) {
			if (logger.isDebugEnabled()) {
				logger.debug("Instantiating ClearTextProtector");
			}
			Protector protector = new ClearTextProtector(protectionPolicy, sysPass);
			logger.debug("<-- returned ClearTextProtector");
			return protector;
		}

		Long entropykeyId = (Long) ParameterUtils.getValue(protectionPolicy.getParameters(), "entropyKeyId");
		byte[] salt = (byte[]) ParameterUtils.getValue(protectionPolicy.getParameters(), "salt");

		// the policy must contain either an entropy key id or a salt
		if ((entropykeyId == null) && (StoreDataUtils.isEmpty(salt))) {
			logger.error("<-- RequiredParameterException: Policy does not contain EntropyKeyID or Salt!");
			throw new RequiredParameterException("Expecting DevicePolicy", "EntropyKeyId or Salt");
		}

		Key tmpEntropyKey = null;
		// When TEE is supported, the key store is cast to KeyStoreAdapter to ask isTeeAllowed;
		// when it is not supported, the short-circuit skips the cast.
		if (((!SecureKeyStore.isTeeSupported()) || (!((KeyStoreAdapter) keyStore).isTeeAllowed())) && (entropykeyId != null)) {
			// read the entropy key from the secure storage
			try {
				SecretKeyData.KeyItemId entropykey = new SecretKeyData.KeyItemId(entropykeyId.longValue());
				if (logger.isDebugEnabled()) {
					logger.debug("Read EntropyKey from keystore (" + entropykey + ")");
				}
				tmpEntropyKey = keyStore.getKey(SecureKeyStore.getAlias(entropykey), sysPass);
        	} catch(SecurityException se){
        		throw new KeyStoreAccessException(se.getMessage());
        	} catch (Throwable th) {
				// Trace: a non-legacy store with TEE supported but not allowed throws here. A
				// non-legacy store with TEE unsupported but allowed swallows the error and leaves
				// the entropy key null. A legacy store throws exactly when TEE is unsupported.
				if ((!legacy && !((KeyStoreAdapter) keyStore).isTeeAllowed()) || (legacy && !SecureKeyStore.isTeeSupported())) {
					// the access error is masked only where secure hardware is in use
					logger.error("<-- InternalErrorException: No entropyKey found in keystore!", th);
					throw new InternalErrorException("SecureStore has not been properly initialized", th);
				}
			}
		};

		byte[] entropy = null;
		// When the entropy key is missing, entropy stays null; DeviceProtectorLegacy treats null
		// as the signal to use the TEE device key when TEE is supported.
		if (tmpEntropyKey != null) {
			entropy = tmpEntropyKey.getEncoded();
		} else {
			logger.debug("No entropyKey for TEE");
		}

		Protector protector;
		// Legacy stores are passed on as the base type, while the non-legacy branch casts to
		// KeyStoreAdapter and so requires that subclass.
		if (legacy) {
	        KeyStoreBase storage = keyStore;

			if (type.equalsIgnoreCase(SecurityTypes.ProtectorType.DEVICE.name())) {
				if (logger.isDebugEnabled()) {
					logger.debug("Instantiating DeviceProtectorLegacy");
				}
				protector = new DeviceProtectorLegacy(context, protectionPolicy, entropy, salt, storage);
				logger.debug("<-- returned DeviceProtectorLegacy");
				return protector;
			} else if (type.equalsIgnoreCase(SecurityTypes.ProtectorType.PASSWORD.name())) {
				if (logger.isDebugEnabled()) {
					logger.debug("Instantiating PasswordProtectorLegacy");
				}
				protector = new PasswordKeyProtector(context, protectionPolicy, entropy, salt, password, storage);
				logger.debug("<-- returned PasswordProtectorLegacy");
				return protector;
			} else if (type.equalsIgnoreCase(SecurityTypes.ProtectorType.BIOPASSWORD.name())) {
				if (logger.isDebugEnabled()) {
					logger.debug("Instantiating BioPasswordProtectorLegacy");
				}
				protector = new EncryptedObjectStoreData(context, protectionPolicy, entropy, salt, password, storage);
				logger.debug("<-- returned BioPasswordProtectorLegacy");
				return protector;
			}
		} else {
	        KeyStoreAdapter storage = (KeyStoreAdapter) keyStore;

			if (type.equalsIgnoreCase(SecurityTypes.ProtectorType.DEVICE.name())) {
				if (logger.isDebugEnabled()) {
					logger.debug("Instantiating DeviceProtector");
				}
				protector = new EntropyKeyProtection(protectionPolicy, entropy, salt, storage);
				logger.debug("<-- returned DeviceProtector");
				return protector;
			} else if (protectionPolicy.getLockPolicy().getType().equalsIgnoreCase(SecurityTypes.LockType.SILENT.name()) &&
					   (type.equalsIgnoreCase(SecurityTypes.ProtectorType.PASSWORD.name()) || type.equalsIgnoreCase(SecurityTypes.ProtectorType.BIOPASSWORD.name())) ){
				if (logger.isDebugEnabled()) {
					logger.debug("Instantiating SilentPasswordProtector");
				}
				protector = new PolicyKeyProtector(context, protectionPolicy, entropy, salt, password, storage);
				logger.debug("<-- returned SilentPasswordProtector");
				return protector;
			} else if (type.equalsIgnoreCase(SecurityTypes.ProtectorType.PASSWORD.name())) {
				if (logger.isDebugEnabled()) {
					logger.debug("Instantiating PasswordProtector");
				}
				protector = new EncryptedSecretKeyData(protectionPolicy, entropy, salt, password, storage);
				logger.debug("<-- returned PasswordProtector");
				return protector;
			} else if (type.equalsIgnoreCase(SecurityTypes.ProtectorType.BIOPASSWORD.name())) {
				if (logger.isDebugEnabled()) {
					logger.debug("Instantiating BioPasswordProtector");
				}
				protector = new EncryptedObjectStoreData(context, protectionPolicy, entropy, salt, password, storage);
				logger.debug("<-- returned BioPasswordProtector");
				return protector;
			}
		}

		// Reached for any type outside the handled set in either branch, for example an unknown
		// name or NONE spelled differently.
		logger.debug("<-- InternalErrorException: Unsupported type " + type);
		throw new InternalErrorException("Unsupported protector type " + type);
	}

	/**
	 * Checks the cache first. On a miss it reads the NameRegistry policy, builds a protector with
	 * no password and caches it. A missing policy or a key store access failure becomes
	 * InternalErrorException, and nothing is cached when building fails.
	 */
	public static Protector getDefault(Context context, String domain)
	throws InternalErrorException, UnsupportedDeviceException, RequiredParameterException, PolicyStoreException
	{
		Protector retProtector = null;
		logger.debug("-->");

		if (!protectors.containsKey(domain))
		{
			NameRegistry policy;
			try {
				policy = (NameRegistry) new DLSet(context, domain).readPolicy(NameRegistry.IDENTIFIER);
			} catch (ItemNotFoundException e) {
				logger.error("<-- InternalErrorException: SystemDefaultPolicy is not defined!");
				throw new InternalErrorException("SecureStore is not properly initialized!");
			}
			try {
				retProtector = getProtector(context, domain, policy, null);
			} catch (KeyStoreAccessException bae) {
				throw new InternalErrorException(bae.getMessage());
			}

			protectors.put(domain, retProtector);
		} else {
			retProtector = protectors.get(domain);
		};

	    logger.debug("<-- returned default protector");
	    return retProtector;
	}

	/**
	 * A null policy takes the store branch and then fails in create with
	 * RequiredParameterException.
	 */
	public static Protector getProtector(Context pContext, String domain, Policy pp, char[] password)
	throws InternalErrorException, UnsupportedDeviceException, RequiredParameterException, KeyStoreAccessException
	{
    	SystemPolicy systemPP;
    	boolean legacy;
    	KeyStoreBase storage = null;
    	logger.debug("-->");

    	// Example: a policy whose id equals SYSTEM_OID skips the SecureStore, runs as non-legacy
    	// and passes a null key store to create.
    	if ((pp != null) && (pp.getPolicyId().equals(SystemPolicy.SYSTEM_OID)))  {
    		// a policy of the system type carries the system policy parameters itself
      		systemPP = new SystemPolicy(pp.getParameters());
	        legacy = false;
		    storage = null;
    	} else {
      	   try {
      		SecureStore store = KeyStoreManager.getPersistentKey(pContext, domain);
      		systemPP = (SystemPolicy) store.getPolicyInfo(SystemPolicy.SYSTEM_OID);
        	legacy = store.isLegacyKeystore();
        	storage = store.getStoreAdapter();
      	  } catch (Throwable ex) {
        	logger.error("<-- InternalErrorException: Cannot find system policy", ex);
        	throw new InternalErrorException("SecureStore has not been properly initialized", ex);
        	}
    	}

    	Protector protector = create(pContext, pp, systemPP, password, legacy, storage);
    	logger.debug("<-- returned protector");
    	return protector;
	}
}
