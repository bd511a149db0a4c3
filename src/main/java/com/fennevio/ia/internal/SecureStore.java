/*
 * Keeps encrypted data items, keys and protection policies for one named store on top of a
 * DataStore (rows and parameters) and a KeyStoreBase adapter (key material). The constructor
 * either issues a new store or reopens an existing one. A new store gets a system policy, a device
 * or entropy key, a default policy and marker items. An existing store is read back from those
 * markers to choose the legacy or current adapter and hardware or soft keys. Reads and writes go
 * through a Protector that encrypts and decrypts. Password policies are checked for expiry and for
 * their lock counter before access. Each key is a data item whose payload is the placeholder "KEY"
 * plus parameters, with the material kept in the adapter under an alias built from the item id.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.SerialNumberRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SecureStore implements SecurityTypes, ObjectStoreIntegrityCheck {
	private static final Logger LOG = LoggerFactory.getLogger(SecureStore.class);

	/**
	 * Alias of the device key, derived from the store name in the constructor. readKey, addKey,
	 * addKeys and addDeviceKey compare labels with it to recognise the device key, and
	 * hasDeviceKey looks it up in AndroidKeyStore.
	 */
	private String deviceKeyLabel = null;

	private Context context = null;
	private String storeName = null;
	private DataStore store = null;
	/**
	 * Built from the system policy's static value in both constructor branches. It protects the
	 * device or entropy key that addDeviceKey stores and reads, so it must exist before
	 * addDeviceKey runs.
	 */
	private Protector policyProtector = null;
	/**
	 * Default protector, bound to the default and system policies. It is assigned near the end of
	 * the constructor and stays null until then. setLockCount, setPolicyParams, createPolicy,
	 * getPolicyInfo and setSerialNumber use it rather than a caller's protector.
	 */
	private Protector protector = null;
	private KeyStoreBase keyStoreAdapter = null;

	/**
	 * legacyKeystore and hardwareKeyStore are caches, filled on first use by isLegacyKeystore and
	 * isHardwareKeyStore; the paired checked flags make each lookup run at most once per instance.
	 */
	private boolean legacyKeystore = false;
	private boolean legacyChecked = false;
	/**
	 * Starts true and is switched to false only when no "hardwareKeyStore" marker item exists.
	 */
	private boolean hardwareKeyStore = true;
	private boolean hardwareChecked = false;

	/**
	 * True when key material is kept as a software entropy key protected by policyProtector
	 * instead of a device key in the TEE. It also decides, in changeProtector, whether
	 * policy-bound items are re-encrypted as data items or as key items.
	 */
	boolean useSoftKey = false;

	/**
	 * Toggled by configure; when false, checkPasswordExpiry returns without checking anything.
	 */
	private boolean passwordCheckEnabled = true;

	SecureStore(Context context, String storeName, DataStore store) throws UnsupportedDeviceException, InitializationException,
			WipedKeyStoreException, SerialNumberRequiredException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
			SecureDataNotFoundException, InternalErrorException, ProtectionPolicyNotEnabledException, FingerprintNotEnrolledException,
			FingerprintAuthenticationRequiredException {
		// Hardware storage is allowed and no serial number is set, so the adapter keeps whatever
		// build number it derives itself.
		this(context, storeName, store, true, null);
		LOG.debug("--<");
	}

	/**
	 * Looks up the system and default policies. If either is missing, a new store is issued;
	 * otherwise the existing one is validated and its adapter and protector are rebuilt. Every
	 * listed exception is logged and rethrown unchanged.
	 */
	SecureStore(Context context, String storeName, DataStore store, boolean allowHardwareStore, String serialNumber) throws UnsupportedDeviceException,
			InitializationException, SerialNumberRequiredException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
			SecureDataNotFoundException, InternalErrorException, WipedKeyStoreException, ProtectionPolicyNotEnabledException, FingerprintNotEnrolledException,
			FingerprintAuthenticationRequiredException {
		new HashMap<>();

		this.context = context;
		this.storeName = storeName;
		this.store = store;

		Logger log = LOG;
		log.debug("-->");

		try {
			if (log.isDebugEnabled()) {
				log.debug("Initializing datastore with filename: " + storeName);
			}
			// Derived before any policy lookup because addDeviceKey and hasDeviceKey, both
			// reachable below, compare against this alias.
			deviceKeyLabel = SecureKeyStore.getSystemKeyAlias(storeName);

			SystemPolicy policy;
			NameRegistry policyDefault = null;
			boolean issued;

			try {
				// Both policies must load for the store to count as existing. An
				// ItemNotFoundException from either lookup sends control to the issue path, which
				// writes both policies again.
				policy = (SystemPolicy) getPolicyInfo(SystemPolicy.SYSTEM_OID);
				policyDefault = (NameRegistry) getPolicyInfo(NameRegistry.IDENTIFIER);
				issued = false;
			} catch (ItemNotFoundException e) {
				if (log.isDebugEnabled()) {
					log.debug("Initializing System Internal Policy");
				}
				//issue SystemInternalPolicy

				ProtectorFactory.clean(storeName);

				Parameter[] parms = new Parameter[] { new Parameter("PolicyAlias", "SystemInternalPolicy".toCharArray()) };
				policy = new SystemPolicy(parms);
				issued = true;
			}

			// Uses the system policy's static value both here and as the adapter password below,
			// so the same value unlocks the entropy key item and the keystore.
			policyProtector = new ClearTextProtector(policy, policy.getStaticValue());

			if (log.isDebugEnabled()) {
				log.debug("Initializing keystore with filename: " + storeName);
			}

			if (issued) {
				//store system policies (issue)
				log.info("Configuring NEW SecureStore...");

				// Soft keys are used unless the caller allows hardware and the TEE is supported.
				// For example, allowHardwareStore=true with TEE support gives useSoftKey=false,
				// and a device without TEE gives true either way.
				useSoftKey = !(allowHardwareStore && SecureKeyStore.isTeeSupported());

				// The last argument asks for a hardware-backed keystore; it is always the inverse
				// of useSoftKey.
				keyStoreAdapter = new KeyStoreAdapter(context, storeName, StoreDataUtils.charsToBytes(policy.getStaticValue()), !useSoftKey);

				if (log.isDebugEnabled()) {
					log.debug("Storing System Internal Policy");
				}

				CAKeyUpdAnnContent internalPolicyDetails = policy.getLockPolicy();

				// The system policy is written under its fixed id with its type and lock policy in
				// clear bytes. setPolicyParams also leaves this id unencrypted, and getPolicyInfo
				// reads it before any default protector exists.
				store.insertPolicy(SystemPolicy.SYSTEM_OID,
						StoreDataUtils.charsToBytes(policy.getType().toCharArray()),
						policy.getParameters(),
						StoreDataUtils.charsToBytes(internalPolicyDetails.getType().toCharArray()),
						internalPolicyDetails.getParameters());

				SecretKeyData deviceKeyItem;
				try {
					if (log.isDebugEnabled()) {
						log.debug("Initializing DeviceProtector");
					}
					// Must run after the system policy row exists and policyProtector is set. In
					// hardware mode it creates or reuses the device key; in soft mode it creates
					// the "System EntropyKey" item.
					deviceKeyItem = addDeviceKey("System");
					if (log.isDebugEnabled()) {
						log.debug("DeviceKey/EntropyKey stored as " + deviceKeyItem.getItemId().toString() + " with " + policy.getType());
					}
				} catch (RequiredParameterException | InternalErrorException | UnsupportedDeviceException | AuthenticationException
						| InvalidPasswordException | SecureDataNotFoundException | FingerprintNotEnrolledException
						| FingerprintAuthenticationRequiredException | InitializationException | ProtectionPolicyNotEnabledException e) {
					LOG.error("Add device key failed: " + e.getMessage());
					throw e;
				}

				// bind to default policy
				if (log.isDebugEnabled()) {
					log.debug("Storing System Default Policy");
				}

				Parameter[] defaultParms = new Parameter[] { new Parameter("PolicyAlias", "SystemDefaultPolicy".toCharArray()) };
				policyDefault = new NameRegistry(defaultParms);
				// The default policy records the new key's item id as its entropy key, tying the
				// default protector to that key.
				policyDefault.setEntropyKeyId(deviceKeyItem.getItemId());

				CAKeyUpdAnnContent policyDefaultDetails = policyDefault.getLockPolicy();
				store.insertPolicy(NameRegistry.IDENTIFIER,
						StoreDataUtils.charsToBytes(policyDefault.getType().toCharArray()),
						policyDefault.getParameters(),
						StoreDataUtils.charsToBytes(policyDefaultDetails.getType().toCharArray()),
						policyDefaultDetails.getParameters());

				if (log.isDebugEnabled()) {
					log.debug("Initializing System Default Policy");
				}

				// The default protector can only be created once both policies are stored and the
				// key item exists. The marker items below are written with it.
				protector = ProtectorFactory.create(context, policyDefault, policy, null, false, keyStoreAdapter);

				if (log.isDebugEnabled()) {
					log.debug("Initializing DeviceSN");
				}
				// The random UUID is a placeholder serial that setSerialNumber later overwrites.
				// These rows skip the policy password check because the store is still being set
				// up.
				addDataItem("devicesn", null, StoreDataUtils.charsToBytes(UUID.randomUUID().toString().toCharArray()), protector, false);
				// The presence of this marker makes isLegacyKeystore return false on every later
				// open, which selects KeyStoreAdapter rather than LegacyKeystoreAdapter.
				addDataItem("keystoreadapter", null, StoreDataUtils.charsToBytes("v1".toCharArray()), protector, false);
				// The "hardwareKeyStore" marker is written only in hardware mode; its absence is
				// what makes isHardwareKeyStore report false on reopen.
				if (useSoftKey == false)
				{
					addDataItem("hardwareKeyStore", null, StoreDataUtils.charsToBytes(String.valueOf(!useSoftKey).toCharArray()), protector);
				}
			} else {
				// On reopen, soft mode is inferred from whether a "System EntropyKey" item exists,
				// since the choice made at issue time is not stored anywhere else.
				useSoftKey = useSoftKeyIfNeeded();

				// The hardware marker and the entropy key must agree. For example, a marker
				// present together with an entropy key gives true != false and throws, instead of
				// opening the store with the wrong key source.
				if (isHardwareKeyStore() != !useSoftKey) {
					throw new InternalErrorException("SecureStore inconsistent device key configuration: " +
							"useHardwareKeyStore=" + isHardwareKeyStore() + ", useSoftKey=" + useSoftKey);
				}

				// In hardware mode on a TEE device the device key alias must still be in
				// AndroidKeyStore. If it is gone, the store cannot decrypt and
				// WipedKeyStoreException is raised.
				if (SecureKeyStore.isTeeSupported() && !hasDeviceKey() && (!useSoftKey)) {
					String errStr = "secure store has no device key at all; it has probably been lost due to a change of lock policy of the device";
					log.error(errStr);
					throw new WipedKeyStoreException("WipedKeyStoreException - unable to find the device key");
				}

				if (log.isDebugEnabled()) {
					log.debug("Initializing System Default Policy");
				}

				// A store without the "keystoreadapter" marker is opened with
				// LegacyKeystoreAdapter. Such stores cannot use addKey, addKeyBytes or addKeys,
				// which require a KeyStoreAdapter.
				if (isLegacyKeystore()) {
					keyStoreAdapter = new LegacyKeystoreAdapter(context, storeName, StoreDataUtils.charsToBytes(policy.getStaticValue()));
				} else {
					keyStoreAdapter = new KeyStoreAdapter(context, storeName, StoreDataUtils.charsToBytes(policy.getStaticValue()), isHardwareKeyStore());
				}

				// A null or empty serial number leaves the adapter's build number untouched.
				if (serialNumber != null && !serialNumber.isEmpty())
				{
					keyStoreAdapter.setBuildNum(serialNumber);
				}

				// Every store other than the one named "hid_device" reads the legacy UID from that
				// store through getLegacyUid and caches it in its own adapter; a null result
				// changes nothing.
				if (!storeName.equalsIgnoreCase("hid_device")) {
					byte[] legacyUID = getLegacyUid();
					if (legacyUID != null) {
						keyStoreAdapter.setCachedDeviceSecret(legacyUID);
					}
				}

				protector = ProtectorFactory.create(context, policyDefault, policy, null, isLegacyKeystore(), keyStoreAdapter);
				// Only the "hid_device" store itself persists the adapter's cached device secret
				// as "deviceInfoLegacyUID", which is the item getLegacyUid reads for other stores.
				if (keyStoreAdapter.getCachedDeviceSecret() != null) {
					final byte[] legacyUID = keyStoreAdapter.getCachedDeviceSecret();
					if (legacyUID != null && storeName.equalsIgnoreCase("hid_device")) {
						addDataItem("deviceInfoLegacyUID", null, legacyUID, protector);
					}
				}
			}

			log.info("Ready");
		} catch (SerialNumberRequiredException e) {
			LOG.error("<-- SerialNumberRequiredException: init secure store failed error", e.getMessage());

			throw e;
		} catch (WipedKeyStoreException e) {
			LOG.error("<-- WipedKeyStoreException: init secure store failed error", e.getMessage());

			throw e;
		} catch (UnsupportedDeviceException e) {
			LOG.error("<-- UnsupportedDeviceException: Device error", e);
			throw e;
		} catch (ProtectionPolicyNotEnabledException e) {

			LOG.error("<-- ProtectionPolicyNotEnabledException: init secure store failed error", e.getMessage());
			throw e;

		} catch (AuthenticationException e) {
			LOG.error("<-- AuthenticationException: init secure store failed error", e.getMessage());
			throw e;

		} catch (InvalidPasswordException e) {

			LOG.error("<-- InvalidPasswordException: init secure store failed error", e.getMessage());
			throw e;

		} catch (SecureDataNotFoundException e) {

			LOG.error("<-- SecureDataNotFoundException: init secure store failed error", e.getMessage());
			throw e;

		} catch (FingerprintNotEnrolledException e) {

			LOG.error("<-- FingerprintNotEnrolledException: init secure store failed error", e.getMessage());
			throw e;

		} catch (FingerprintAuthenticationRequiredException e) {

			LOG.error("<-- FingerprintAuthenticationRequiredException: init secure store failed error", e.getMessage());
			throw e;

		} catch (RequiredParameterException e) {

			LOG.error("<-- RequiredParameterException: init secure store failed error", e.getMessage());
			throw e;

		} catch (InternalErrorException e) {

			LOG.error("<-- InternalErrorException: init secure store failed error", e.getMessage());
			throw e;

		} catch (InitializationException e) {

			LOG.error("<-- InitializationException: init secure store failed error", e.getMessage());
			throw e;

		}
		log.debug("--<");
	}

	/**
	 * Reads the row with the lock check on and returns only its policy id. Any failure, including
	 * a missing row, is rethrown as InternalErrorException.
	 */
	private ProtectionPolicy.PolicyId getPolicyIdOf(DataItem.DataItemId dataItemId)
			throws RequiredParameterException, SecureDataNotFoundException, InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + dataItemId);
		}

		DataItem itemData;
		try {
			itemData = store.getDataItem(dataItemId, true);
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot find data", tr);
			throw new InternalErrorException("Database read failure", tr);
		}
		ProtectionPolicy.PolicyId policyId = itemData.getPolicyId();
		if (log.isDebugEnabled()) {
			log.debug("<-- returned policyId " + policyId);
		}
		return policyId;
	}

	/**
	 * Migrates the item through DataMigrator, optionally runs the policy password and lock check,
	 * loads the row, then replaces its payload with the decrypted bytes. A null id is rejected
	 * before any store access.
	 */
	private DataItem readDataItem(DataItem.DataItemId dataItemId, Protector protector, boolean checkInPolicy, boolean checkLock)
			throws SecureDataNotFoundException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
			InternalErrorException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + dataItemId);
		}

		if (dataItemId == null) {
			log.error("<-- RequiredParameterException: DataItemId required");
			throw new RequiredParameterException("DataItemId ID parameter is required", "Identifier");
		}

		// An UnsupportedDeviceException from migration is ignored so the read still proceeds;
		// other migration exceptions propagate before the row is read.
		final VersionChecker policyTagger = new DataMigrator(context, storeName, this);
		try {
			protector.getPassword();
			policyTagger.migrateData(dataItemId, protector);
		} catch (UnsupportedDeviceException e) {
			// tagging is skipped on this error
		}
		DataItem itemData;
		try {
			Policy policy = protector.getPolicy();

			if (checkInPolicy) {
				setPolicyPassword(policy, protector.getPassword());
			}
			// checkLock=false lets changeProtector read rows bound to a policy without the
			// store-level lock check.
			itemData = store.getDataItem(dataItemId, checkLock);

			if (log.isDebugEnabled()) {
				log.debug("Decrypting data with policy " + protector.getClass().getSimpleName() + "...");
			}
			itemData.setData(protector.decrypt(itemData.getData()));
		} catch (InvalidPasswordException e) {
			LOG.error("<-- InvalidPasswordException: Expired", e);
			throw e;
		} catch (AuthenticationException e) {
			LOG.error("<-- AuthenticationException: Bad password", e);
			throw e;
		} catch (InternalErrorException e) {
			LOG.error("<-- InternalErrorException: Unexpected error", e);
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot find data", tr);
			throw new InternalErrorException("DataItem read failure", tr);
		}
		if (log.isDebugEnabled()) {
			log.debug("<-- returned DataItem");
		}
		return itemData;
	}

	/**
	 * Resolves key material for an item. The device key in hardware mode comes straight from the
	 * adapter and skips decryptKey. Other keys are fetched from the adapter, either as one alias
	 * or as two split parts, and then passed through protector.decryptKey. The result is null when
	 * the adapter has no entry.
	 */
	private Key readKey(String label, SecretKeyData.KeyItemId id, char[] password, Protector protector, boolean keySplit)
			throws SecureDataNotFoundException, AuthenticationException, InternalErrorException,
			UnsupportedDeviceException, FingerprintAuthenticationRequiredException,
			FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException,
			RequiredParameterException
	{
		Key keyData = null;

		// try hw device key

		if (!useSoftKey && isHardwareKeyStore() && deviceKeyLabel.equals(label))
		{
			Logger log = LOG;
			if (log.isDebugEnabled())
			{
				log.debug("Read DeviceKey " + id);
			}

			// If the adapter returns null here, the code falls through to the normal alias lookup
			// below.
			keyData = keyStoreAdapter.getDeviceKey();

		}

		if (keyData == null) {
			try {
				// A split key is stored as "<id>.1" and "<id>.2" by writeKeyItem. For example,
				// parts of 32 and 16 bytes are joined into one 48-byte AES key, then decrypted as
				// a whole, reversing writeKeyItem's order of encrypting first and splitting after.
				if (keySplit)
				{
					Logger log = LOG;

					log.debug("Key splitted");

					log.debug("Find first part of the key: " +id + ".1");
					Key keypart1 = keyStoreAdapter.getKey(id +".1", password);

					log.debug("Find second part of the key: " +id + ".2");
					Key keypart2 = keyStoreAdapter.getKey(id +".2", password);

					log.debug("Concatenate two byte arrays");
					byte[] concatByte = concatBytes(keypart1.getEncoded(), keypart2.getEncoded());

					keyData =  new SecretKeySpec(concatByte, "AES");
					log.debug("Convert key byte to key object");
				}
				else
				{
					keyData = keyStoreAdapter.getKey(SecureKeyStore.getAlias(id), password);
				}
			} catch (KeyStoreException e) {
				throw new InternalErrorException(e.getMessage());
			}

			if (keyData != null) {
				Logger log = LOG;
				if (log.isDebugEnabled()) {
					log.debug("Decrypting key with policy " + protector.getClass().getSimpleName() + "...");
				}

				keyData = protector.decryptKey(keyData);
			}
		}
		else
		{
			Logger log = LOG;
			if (log.isDebugEnabled())
			{
				log.debug("Using DeviceKey from TEE");
			}
		}

		return keyData;
	}

	/**
	 * Applies the optional KeyLength parameter, measured in bytes because it is compared with the
	 * encoded length. For example, KeyLength=20 on a 32-byte key keeps bytes 0 to 19 as an AES
	 * key. KeyLength of 32 or more, or no parameter, returns the key unchanged.
	 */
	private static Key truncateKey(Parameter[] params, Key key) {

		Key truncatedKey = key;

		Logger log = LOG;
		log.debug("getTruncatedKey Only for OTP key");

		Parameter keyLengthParam = ParameterUtils.findParameter(params, "KeyLength");
		if(keyLengthParam!=null)
		{
			byte[] encodedKey = key.getEncoded();
			Integer keyLength = (Integer) ParameterUtils.toValue(keyLengthParam);
			if( keyLength < encodedKey.length){
				byte[] truncEncodedKey = new byte[keyLength.intValue() ];
				System.arraycopy(encodedKey, 0, truncEncodedKey, 0, truncEncodedKey.length);
				truncatedKey = new SecretKeySpec(truncEncodedKey, "AES");
			}
		}

		return truncatedKey;
	}

	/**
	 * Skipped entirely when configure disabled it. A forced change before first use throws with
	 * the current time. Otherwise the password expires once its age in days reaches the maximum
	 * age. A maximum age of 0 or less turns expiry off.
	 */
	private void checkPasswordExpiry(PasswordPolicy policy) throws PasswordExpiredException
	{
		if (!passwordCheckEnabled)
		{
			return;
		}

		if (policy.isChangePwdBeforeFirstUse())
		{
			String error = "Password change is required";
			LOG.error("<-- InvalidPasswordException: " + error);
			throw new PasswordExpiredException(error, System.currentTimeMillis());
		}

		long tDiff = policy.getDaysSinceChange();
		LOG.debug(tDiff + " days since last password change");

		int multiplier = policy.getMaxAge();
		if ((multiplier > 0) && (tDiff >= (multiplier))) { //Check if password has expired
			// Example: maxAge=90 and 95 days since change gives "expired 5 days ago", with
			// promptedTime = curAge + 90 * 86400000 ms; exactly 90 days already counts as expired.
			long promptedTime = policy.getCurAge() + (policy.getMaxAge() * 86400000L);
			String error =  "Password change is required (expired " + (tDiff - multiplier) + " days ago)";

			LOG.error("<-- InvalidPasswordException: " + error);
			throw new PasswordExpiredException(error, promptedTime);
		}
	}

	/**
	 * The array must be non-null and every element non-null. Their aliases are then checked by
	 * checkLabels, so a null alias is rejected too.
	 */
	private static void checkDataItems(DataItem[] dataItems) throws RequiredParameterException
	{
		String labels[] = new String[dataItems.length];
		for (int idx = 0; idx < labels.length; ++idx)
		{
			if (dataItems[idx] == null)
			{
				throw new RequiredParameterException("dataItem not defined", "Identifier");
			}
			labels[idx] = dataItems[idx].getAlias();
		}
		checkLabels(labels);
	}

	/**
	 * Rejects a null array or any null label. Empty strings and an empty array pass.
	 */
	private static void checkLabels(String[] labels) throws RequiredParameterException
	{
		if (labels == null)
		{
			LOG.error("<-- RequiredParameterException: labels are required");
			throw new RequiredParameterException("alias parameter is required", "Identifier");
		}
		for (int idx = 0; idx < labels.length; ++idx)
		{
			if (labels[idx] == null)
			{
				LOG.error("<-- RequiredParameterException: labels are required");
				throw new RequiredParameterException("alias parameter is required", "alias");
			}
		}
	}

	/**
	 * Updates existing rows. It checks password expiry and lock, batch-encrypts every payload,
	 * stamps the protector's policy id and writes through store.updateDataItems. The caller's
	 * DataItem objects are changed in place and hold ciphertext afterwards.
	 */
	private DataItem.DataItemId[] updateDataItems(DataItem[] dataItems, Protector protector)
			throws RequiredParameterException, UnsupportedDeviceException, AuthenticationException, InvalidPasswordException, InternalErrorException,
			SecureDataNotFoundException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, ProtectionPolicyNotEnabledException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("-->");
		}

		checkDataItems(dataItems);

		Policy policy = protector.getPolicy();
		char[] pwd = protector.getPassword();
		if (policy instanceof PasswordPolicy)
		{
			checkPasswordExpiry((PasswordPolicy)policy);
			checkAndLock(policy, pwd);
		}
		DataItem.DataItemId[] ids;

		final ArrayList<byte[]> plainData = new ArrayList<>();

		for (int i = 0; i < dataItems.length; i++) {
			DataItem dataItem = dataItems[i];
			plainData.add(dataItem.getData());
		}

		// Results are read back by index, so encryptedData.get(i) must be the ciphertext for
		// dataItems[i].
		final AbstractList encryptedData = protector.encryptAll(plainData);

		for (int i = 0; i < dataItems.length; i++) {
			dataItems[i].setPolicyId(policy.getPolicyId());
			dataItems[i].setData((byte[]) encryptedData.get(i));
		}

		try {
			if (log.isDebugEnabled()) {
				log.debug("Updating ItemData in DB");
			}

			ids = store.updateDataItems(dataItems);

			if (log.isDebugEnabled()) {
				log.debug("Updated ItemData");
			}
		} catch (SecureDataNotFoundException e) {
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot update data", tr);
			throw new InternalErrorException("Update DataItem write failure", tr);
		}
		log.debug("--<");

		return ids;
	}

	/**
	 * Detects soft-key mode by looking for key items labelled "System EntropyKey", which is the
	 * label addDeviceKey("System") creates in soft mode. A lookup error or no match returns false;
	 * a match also sets the field directly.
	 */
	private boolean useSoftKeyIfNeeded() {
		String entropyKeyLabel = "System " + "EntropyKey";
		SecretKeyData.KeyItemId[] ids = null;
		try {
			ids = (SecretKeyData.KeyItemId[]) store.getIdsByAlias("KEY", entropyKeyLabel);
		} catch (Throwable tr) {

			return false;
		}
		if (ids == null || StoreDataUtils.isEmpty(ids)) {
			return false;
		}
		LOG.debug("using soft key");
		useSoftKey = true;
		return true;
	}

	/**
	 * Cached answer; starts true and becomes false only when no "hardwareKeyStore" data item
	 * exists. A lookup failure throws before the cache is marked, so the next call retries.
	 */
	private boolean isHardwareKeyStore() throws InternalErrorException {
		final Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("-->");
		}
		if (hardwareChecked == false)
		{
			DataItem.DataItemId[] ids = null;
			try
			{
				ids = getDataItemIds("hardwareKeyStore");
			} catch (Throwable tr) {
				throw new InternalErrorException("Could not determine if PARAM_HARDWARE_KEY_STORE is set");
			}

			if (ids == null || ids.length == 0) {
				if (log.isDebugEnabled()) {
					log.debug("--< ret = false");
				}

				hardwareKeyStore = false;
			}

			hardwareChecked = true;
		}
		if (log.isDebugEnabled()) {
			log.debug("--< return " + hardwareKeyStore);
		}
		return hardwareKeyStore;
	}

	/**
	 * Reads LockTriesCounter from the lock policy parameters of a freshly loaded and decrypted
	 * policy, so it reflects the persisted counter. A missing parameter means 0, and any failure
	 * becomes InternalErrorException.
	 */
	private int getLockCount(ProtectionPolicy.PolicyId id) throws InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("<-- id  = " + id);
		}
		int count = 0;
		try {
			Parameter param = ParameterUtils.findParameter(getPolicyInfo(id).getLockPolicy().getParameters(), "LockTriesCounter");
			if (param != null) {
				count = (int) StoreDataUtils.parseLongValue(param.getValue());
			}
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: " + tr.getMessage());
			throw new InternalErrorException("Unexpected Error", tr);
		}
		if (log.isDebugEnabled()) {
			log.debug("--> returned count " + count);
		}
		return count;
	}

	/**
	 * Encrypts outside the try, so encryption exceptions keep their type while store failures are
	 * wrapped. The returned item carries the plaintext, not the stored ciphertext.
	 */
	private DataItem addDataItem(String dataAlias, Parameter[] dataItemParams, byte[] plainText, Protector protector, boolean checkInPolicy)
			throws RequiredParameterException, UnsupportedDeviceException, InvalidPasswordException, AuthenticationException,
			InternalErrorException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			ProtectionPolicyNotEnabledException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> alias = " + dataAlias);
		}
		Policy policy = protector.getPolicy();
		DataItem itemData;
		if (checkInPolicy) {
			setPolicyPassword(policy, protector.getPassword());
		}
		if (log.isDebugEnabled()) {
			log.debug("Encrypting data with policy " + protector.getClass().getSimpleName() + "...");
		}
		byte[] encrytedData = protector.encrypt(plainText);
		try {
			if (log.isDebugEnabled()) {
				log.debug("Adding ItemData to DB");
			}
			itemData = store.insertDataItem(dataAlias, encrytedData, dataItemParams, policy.getPolicyId());
			itemData.setData(plainText);
			if (log.isDebugEnabled()) {
				log.debug("Added ItemData");
			}
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot add data", tr);
			throw new InternalErrorException("AddDataItem write failure", tr);
		}
		if (log.isDebugEnabled()) {
			log.debug("<-- returned " + itemData);
		}
		return itemData;
	}

	/**
	 * Re-encrypts every WritableParam value from the old protector to the new one. Other
	 * parameters get a null slot so list positions stay aligned with parms.
	 * newEncryptedData.get(idx) therefore matches parms[idx] only while decryptAll and encryptAll
	 * return one entry per input.
	 */
	private static void updateParams(Parameter[] parms, Protector oldProtector, Protector newProtector)
			throws UnsupportedDeviceException, AuthenticationException, InternalErrorException
	{
		LOG.debug("<--");
		boolean updatable = false;
		ArrayList encryptedData = new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();

		for (int idx = 0; (parms != null) && (idx < parms.length); ++idx)
		{
			if (parms[idx] instanceof WritableParam)
			{
				WritableParam param = (WritableParam)parms[idx];
				encryptedData.add(param.getEncryptedValue());
				updatable = true;
			}
			else
			{
				encryptedData.add(null);
			}
		}
		if (updatable)
		{

			AbstractList newEncryptedData = newProtector.encryptAll(oldProtector.decryptAll(encryptedData));

			for (int idx = 0; (parms != null) && (idx < parms.length); ++idx)
			{
				if (parms[idx] instanceof WritableParam)
				{
					LOG.debug("Updating parameter " + parms[idx].getId());
					byte[] val = (byte[]) newEncryptedData.get(idx);
					((WritableParam)parms[idx]).setEncryptedValue(val);
				}
			}
		}
		else
		{
			LOG.debug("No parameter to update");
		}

		LOG.debug("--<");
	}

	/**
	 * Returns the key item that backs a policy. In hardware mode the contextLabel is ignored and
	 * every caller shares the single device key under deviceKeyLabel, created on first use. In
	 * soft mode each context gets its own entropy key. Both kinds are stored through
	 * policyProtector.
	 */
	private SecretKeyData addDeviceKey(String contextLabel) throws RequiredParameterException, InternalErrorException, UnsupportedDeviceException,
			AuthenticationException, InvalidPasswordException,
			FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException,
			FingerprintAuthenticationRequiredException, SecureDataNotFoundException,
			InitializationException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> addDeviceKey for label = " + contextLabel);
		}
		String label;
		SecretKeyData keyItem = null;
		if (!useSoftKey)
		{

			// If several items share the label, the existing branch below uses the first one
			// returned by getKeyItems.
			if (StoreDataUtils.isEmpty(getKeyItemsByLabel(deviceKeyLabel))) {
				if (log.isDebugEnabled()) {
					log.debug("Generating new device key");
				}

				Key key;
				try {
					// The adapter creates the key itself. addKey then recognises deviceKeyLabel
					// and records only the data item, leaving the material where the adapter
					// created it.
					key = keyStoreAdapter.createDeviceKey();

				} catch (Exception e) {
					throw new InitializationException(e.getMessage(), e);
				}
				final char[] now = StoreDataUtils.longToChars(System.currentTimeMillis());
				final Parameter[] parms = new Parameter[] {
						new Parameter("NONE", "KeyCreationDate", "long", now),
						new Parameter("KeyLabel", deviceKeyLabel.toCharArray()),
						new Parameter("KeyUsage", "Internal".toCharArray()),
						new Parameter("keystore", SecurityTypes.KeystoreType.hw.name().toCharArray())
				};

				keyItem = addKey(deviceKeyLabel, parms, key, policyProtector);
			} else {
				if (log.isDebugEnabled()) {
					log.debug("Using existing device key");
				}
				keyItem = getKeyItems(new String[] { deviceKeyLabel }, policyProtector)[0];
			}
		}
		else
		{
			// The label is "<context> EntropyKey", or plain "EntropyKey" for an empty context; for
			// example, "PASSWORD" gives "PASSWORD EntropyKey".
			if (StoreDataUtils.isEmpty(contextLabel))
			{
				label = "EntropyKey";
			}
			else
			{
				label = contextLabel + " " + "EntropyKey";
			}

			if (StoreDataUtils.isEmpty(getKeyItemsByLabel(label))) {
				if (log.isDebugEnabled()) {
					log.debug("Generating new entropy key");
				}

				Key key = SecretKeyGenerator.generateKey();
				final Parameter[] parms = new Parameter[] {
						new Parameter("KeyLabel", label.toCharArray()),
						new Parameter("KeyUsage", "Internal".toCharArray())
				};
				keyItem = addKey(label, parms, key, policyProtector);
			} else {
				if (log.isDebugEnabled()) {
					log.debug("Using existing device key");
				}
				keyItem = getKeyItems(new String[] { label }, policyProtector)[0];
			}
		}
		log.debug("<-- returned KeyItem");
		return keyItem;
	}

	/**
	 * A NONE lock policy makes this a no-op. Otherwise the count is encrypted with the default
	 * protector and persisted as the LockTriesCounter lock parameter. The in-memory lock policy
	 * then gets the plain value, so this Policy object and the store agree.
	 */
	private void setLockCount(Policy policy, final int count) throws InternalErrorException, FingerprintAuthenticationRequiredException,
			FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("<-- id  = " + policy.getPolicyId());
			log.debug("<-- cnt = " + count);
		}
		if (policy.getLockPolicy().getType().equals(SecurityTypes.LockType.NONE.name())) {
			log.debug("Policy does not contain lock");
		} else {
			try {
				// Example: count 3 becomes the chars "3", then bytes, then ciphertext.
				char[] cntstr = StoreDataUtils.longToChars(count);
				byte[] bytes = StoreDataUtils.charsToBytes(cntstr);
				bytes = protector.encrypt(bytes);
				Parameter[] parms = new Parameter[] { new WritableParam("NONE", "LockTriesCounter", "long", bytes)
				};

				store.updatePolicyParams(policy.getPolicyId(), null, parms);
				Parameter[] policyParams = policy.getLockPolicy().getParameters();
				policyParams = ParameterUtils.addParameter(policyParams, new Parameter("LockTriesCounter", cntstr));
				policy.getLockPolicy().setParameters(policyParams);
			} catch (ItemNotFoundException e) {
				throw new InternalErrorException(e.getMessage());
			} catch (UnsupportedDeviceException e) {
				LOG.error("<-- InternalErrorException: Unsupported Device", e);
				throw new InternalErrorException(e.getMessage());
			}
		}

		log.debug("--<");
	}

	/**
	 * Batch read. The password expiry and lock checks run before the labels are even validated.
	 * Rows come back indexed like labels, possibly with null entries. A whole null result means
	 * not found. After optional migration the rows are decrypted in one call and written back into
	 * the same positions.
	 */
	private DataItem[] readDataItemsChecked(String[] labels, Protector protector)
			throws SecureDataNotFoundException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
			InternalErrorException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException,
			ProtectionPolicyNotEnabledException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("<--");
		}

		Policy policy = protector.getPolicy();
		try
		{
			char[] pwd = protector.getPassword();
			if (policy instanceof PasswordPolicy)
			{
				checkPasswordExpiry((PasswordPolicy)policy);
				checkAndLock(policy, pwd);
			}
		} catch (UnsupportedDeviceException tr) {
			throw new InternalErrorException(tr.getMessage());
		}
		checkLabels(labels);
		// Every alias is read with the lock check on.
		boolean[] checkLockYes = new boolean[labels.length];
		for (int idx = 0; idx < checkLockYes.length; ++idx)
		{
			checkLockYes[idx] = true;
		}
		DataItem[] dataItems = store.getDataItemsByAliases(labels, checkLockYes);

		if (dataItems == null)
		{
			throw new SecureDataNotFoundException("DataItem read failure");
		}

		final DataMigrator policyTagger = new DataMigrator(context, storeName, this);
		try {
			protector.getPassword();

			// When migration reports a change, the rows are reloaded so decryption uses the
			// migrated ciphertext.
			if (policyTagger.updateAll(dataItems, protector, keyStoreAdapter)) {
				dataItems = store.getDataItemsByAliases(labels, checkLockYes);
			}
		} catch (UnsupportedDeviceException e) {
			// tagging is skipped on this error
		}

		// Null placeholders keep encryptedData indexed like dataItems, so decryptedData.get(idx)
		// belongs to dataItems[idx].
		ArrayList<byte[]> encryptedData = new ArrayList<>();
		for (int idx = 0; idx < dataItems.length; ++idx)
		{
			DataItem dataItem = dataItems[idx];
			if (dataItem != null)
			{
				encryptedData.add(dataItem.getData());
			}
			else
			{
				encryptedData.add(null);
			}
		}
		ArrayList decryptedData;
		try {
			decryptedData = protector.decryptAll(encryptedData);
		} catch (AuthenticationException e) {
			LOG.error("<-- AuthenticationException: Bad password", e);
			throw e;
		} catch (InternalErrorException e) {
			LOG.error("<-- InternalErrorException: Unexpected error", e);
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot find data", tr);
			throw new InternalErrorException("DataItem read failure", tr);
		}

		for (int idx = 0; idx < decryptedData.size(); ++idx)
		{
			// A null result leaves that row's data as it was, which also covers aliases that had
			// no row.
			if (decryptedData.get(idx) != null){
				if (log.isDebugEnabled()) {
					log.debug("Decrypting data with policy " + protector.getClass().getSimpleName() + "... " + idx);
				}
				byte[] content = (byte[]) decryptedData.get(idx);
				dataItems[idx].setData(content);
			}else{
				LOG.debug("No Decrypting data");
			}

		}

		return dataItems;
	}

	/***
	 * Checks lock on policy level. Throws exception if lock exceeds
	 * @return lock count, or -1 if the policy has no lock
	 * @throws InternalErrorException in case of unexpected issue
	 * @throws AuthenticationException in case of lock active
	 */
	private int checkLock(Policy policy) throws InternalErrorException, AuthenticationException {
		if (!policy.getLockPolicy().getType().equals(SecurityTypes.LockType.NONE.name())) {
			Logger log = LOG;
			if (log.isDebugEnabled()) {
				log.debug("Checking lock counter");
			}
			// The count comes from the stored policy rather than this Policy object. isLocked
			// decides from that number whether access is refused.
			final int retry = getLockCount(policy.getPolicyId());
			if (policy.getLockPolicy().isLocked(retry)) {
				throw new AuthenticationException("Access to key is locked", 0);
			}
			return retry;
		}
		return -1;
	}

	/**
	 * Migrates the key, checks the policy password unless the lock type is SILENT, and reads its
	 * parameters including any certificate chain. It then resolves the material with readKey. The
	 * returned SecretKeyData holds the possibly truncated key together with the full encoding.
	 */
	private SecretKeyData readKeyItem(SecretKeyData.KeyItemId id, Protector protector, boolean checkInPolicy)
			throws SecureDataNotFoundException, RequiredParameterException, AuthenticationException, InvalidPasswordException, InternalErrorException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + id);
		}

		if (id == null) {
			log.error("<-- RequiredParameterException: KeyItemId required");
			throw new RequiredParameterException("KeyItemId ID parameter is required", "Identifier");
		}

		final VersionChecker policyTagger = new DataMigrator(context, storeName, this);
		try {
			protector.getPassword();

			policyTagger.migrateKey(id, protector, keyStoreAdapter);
		} catch (UnsupportedDeviceException e) {
			// tagging is skipped on this error
		}

		char[] pwd = null;
		SecretKeyData keyItem;

		try {
			Policy policy = protector.getPolicy();
			if (checkInPolicy && !policy.getLockPolicy().getType().equalsIgnoreCase(SecurityTypes.LockType.SILENT.name())) {
				setPolicyPassword(policy, protector.getPassword());
			}
			pwd = protector.getKeyPassword();
			log.debug("Read key parameters");
			// A missing KeyLabel parameter fails on the next lines and surfaces as
			// InternalErrorException through the final catch.
			Parameter[] parms = getKeyParams(id);

			Key keyData;
			Parameter param = ParameterUtils.findParameter(parms, "KeyLabel");

			char[] labelChars = param.getValue();
			String label =  new String(labelChars);
			log.debug("Find  KeyParts in parms");

			// Any KeyParts parameter, whatever its value, switches readKey to the two-part lookup
			// written by writeKeyItem.
			boolean keySplit = ParameterUtils.findParameter(parms, "KeyParts") != null;

			log.debug("find params KeyParts : " +keySplit);

			keyData = readKey(label, id, pwd, protector, keySplit);
			if (log.isDebugEnabled()) {
				log.debug("Found KeyItem " + id + " " + label + " (" + policy.getType() + ")");
			}
			Key truncatedKey = truncateKey(parms, keyData);
			keyItem = new SecretKeyData(id, label, parms, policy.getPolicyId(), truncatedKey, keyData.getEncoded());

			log.debug("<-- returned KeyItem");
		} catch (AuthenticationException e) {

			LOG.error("<-- AuthenticationException: Bad password", e);
			throw e;

		} catch (InvalidPasswordException e) {

			LOG.error("<-- InvalidPasswordException", e);
			throw e;

		} catch (InternalErrorException e){
			LOG.error("<-- InternalErrorException: Unexpected failure", e);
			throw e;
		} catch (FingerprintAuthenticationRequiredException e){
			LOG.debug("<-- FingerprintAuthenticationRequiredException");
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Unexpected failure", tr);
			throw new InternalErrorException("ReadKeyItem failure", tr);
		} finally {
			// The key password array is zeroed on every exit path.
			if (!StoreDataUtils.isEmpty(pwd)) {
				Arrays.fill(pwd, (char) 0x00);
			}
		}
		return keyItem;
	}

	/**
	 * Encrypts the key with the protector and stores it in the adapter. Private keys are stored
	 * with a certificate, public keys only as their certificate, and AES keys either whole or
	 * split. When the key is split, itemData's payload must still be plaintext, because
	 * updateDataItem encrypts it again.
	 */
	private void writeKeyItem(Protector protector, Key key, DataItem itemData, KeyStoreAdapter kSA, SecretKeyData.KeyItemId id, Parameter[] parameters, boolean update)
			throws UnsupportedDeviceException, InternalErrorException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			ProtectionPolicyNotEnabledException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
			SecureDataNotFoundException, CertificateException, SecureStoreException
	{
		char[] pwd = null;
		Logger log;
		try {
			pwd = protector.getKeyPassword();
			Key protectedKey = protector.encryptKey(key);

			if (protectedKey instanceof PrivateKey || protectedKey instanceof PublicKey) {
				// Asymmetric keys need the KeyCertificateChain parameter, decoded and parsed as a
				// single X.509 certificate; a missing value raises RequiredParameterException.
				char[] encodedChain = (char[]) ParameterUtils.getValue(parameters, "KeyCertificateChain");
				if (encodedChain == null) {
					throw new RequiredParameterException("Certificate chain is required", "KeyCertificateChain");
				}
				byte[] certData = StoreDataUtils.decodeToBytes(encodedChain);
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certData));
				if (protectedKey instanceof PrivateKey) {
					log = LOG;
					if (log.isDebugEnabled()) {
						log.debug("Adding PrivateKey with certificate to keystore");
					}
					kSA.storeKey(SecureKeyStore.getAlias(id), protectedKey, pwd, new Certificate[]{cert}, update);
				} else {
					log = LOG;
					if (log.isDebugEnabled()) {
						log.debug("Adding PublicKey with certificate to keystore");
					}
					kSA.storeCertificate(id, cert, update);
				}
			} else {
				log = LOG;

				if (log.isDebugEnabled()) {
					log.debug("Adding key to keystore");
				}

				log.debug("key length : " +protectedKey.getEncoded().length);
				// Splitting happens only for AES keys longer than 32 bytes under a
				// ProtectorKeySplit. The KeyParts=2 parameter is persisted first, so readKeyItem
				// and getKeyItems know to join the parts.
				if(protectedKey.getEncoded().length >32 && protector instanceof ProtectorKeySplit && protectedKey.getAlgorithm().equalsIgnoreCase("AES"))
				{
					log.debug("key alog =" +key.getAlgorithm());
					log.debug("Key size > 256bits add new params key PART, we well split key");
					Parameter keyPartParm = new Parameter("KeyParts", "2".toCharArray());

					log.debug("add new params (keyPart)");
					itemData.setParams(ParameterUtils.addParameter(parameters, keyPartParm));

					log.debug("Update data item");

					updateDataItem(itemData, protector, false);

					log.debug("Add new params succeed");
					log.debug("The key size is greater than 32 we should split key");
					// Example: a 48-byte protected key yields part 1 = bytes 0 to 31 and part 2 =
					// bytes 32 to 47 (16 bytes), stored as "<id>.1" and "<id>.2".
					byte[] keyByte = protectedKey.getEncoded();
					byte[] keyPart1 = new byte[32];
					int keyPart2Size = protectedKey.getEncoded().length - 32;
					byte[] keyPart2 = new byte[keyPart2Size];
					log.debug("Create first key part");
					System.arraycopy(keyByte, 0, keyPart1, 0, 32);

					log.debug("Create seconde key part");
					System.arraycopy(keyByte, 32, keyPart2,0, keyPart2Size);

					SecretKeySpec keypart1 = new SecretKeySpec(keyPart1, "AES");
					log.debug("verify if the second key lenght <32: " + keyPart2Size);
					SecretKeySpec keypart2 = new SecretKeySpec(keyPart2, "AES");

					log.debug("Insert first key part: " + id + ".1");
					kSA.storeKey(id +".1", keypart1, pwd, null, update);

					log.debug("Insert second key part: " + id + ".2");
					kSA.storeKey(id +".2", keypart2, pwd, null, update);
				}

				else
				{
					kSA.storeKey(SecureKeyStore.getAlias(id), protectedKey, pwd, null, update);
				}
			}
		}
		finally
		{
			if (!StoreDataUtils.isEmpty(pwd))
			{
				Arrays.fill(pwd, (char)0x00);
			}
		}
	}

	/**
	 * Returns a followed by b; for example, 32 and 16 bytes give a 48-byte array.
	 */
	private static byte[] concatBytes(byte[] a, byte[] b) {
		int aLen = a.length;
		int bLen = b.length;
		byte[] c= new byte[aLen+bLen];
		System.arraycopy(a, 0, c, 0, aLen);
		System.arraycopy(b, 0, c, aLen, bLen);
		return c;
	}

	/**
	 * Inserts new rows. The password check is optional, and every payload is batch-encrypted and
	 * stamped with the protector's policy id, which replaces any policy id the items carried.
	 * addKeys pairs ids[idx] with its input item, so it relies on insertDataItems returning ids in
	 * input order.
	 */
	private DataItem.DataItemId[] updateDataItemsInternal(DataItem[] dataItems, Protector protector, boolean checkInPolicy)
			throws RequiredParameterException, UnsupportedDeviceException, AuthenticationException, InvalidPasswordException, InternalErrorException,
			FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, ProtectionPolicyNotEnabledException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("-->");
		}

		checkDataItems(dataItems);

		DataItem.DataItemId[] ids;
		Policy policy = protector.getPolicy();
		if (checkInPolicy) {
			char[] pwd = protector.getPassword();
			if (policy instanceof PasswordPolicy)
			{
				checkPasswordExpiry((PasswordPolicy)policy);
				checkAndLock(policy, pwd);
			}
		}

		final ArrayList<byte[]> plainData = new ArrayList<>();

		for (int i = 0; i < dataItems.length; i++) {
			DataItem dataItem = dataItems[i];
			plainData.add(dataItem.getData());
		}

		final AbstractList encryptedData = protector.encryptAll(plainData);

		for (int i = 0; i < dataItems.length; i++) {
			dataItems[i].setPolicyId(policy.getPolicyId());
			dataItems[i].setData((byte[]) encryptedData.get(i));
		}

		try {
			if (log.isDebugEnabled()) {
				log.debug("Adding ItemData to DB");
			}

			ids = store.insertDataItems(dataItems);

			if (log.isDebugEnabled()) {
				log.debug("Added ItemData");
			}
		} catch (Throwable tr) {
			// Unlike updateDataItems, every store failure here becomes InternalErrorException.
			throw new InternalErrorException("AddDataItem write failure", tr);
		}
		return ids;
	}

	/**
	 * Returns the stored policy record as is, without the decryption getPolicyInfo performs.
	 */
	public final SystemTypePolicy getPolicyData(ProtectionPolicy.PolicyId id) throws ItemNotFoundException, InternalErrorException, RequiredParameterException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + id);
		}
		if (id == null) {
			log.error("<-- RequiredParameterException: PolicyId required");
			throw new RequiredParameterException("ProtectionPolicy ID parameter is required", "Identifier");
		}
		return store.getPolicy(id);
	}

	public final String getStoreName() {
		return storeName;
	}

	/**
	 * Non-password policies pass unchecked. Expiry is tested before the password, so an expired
	 * policy throws without touching the lock counter.
	 */
	public final void setPolicyPassword(Policy policy, char[] pwd) throws PasswordExpiredException, AuthenticationException, InvalidPasswordException,
			FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, InternalErrorException, ProtectionPolicyNotEnabledException {
		if (!(policy instanceof PasswordPolicy)) {
			return;
		}
		checkPasswordExpiry((PasswordPolicy)policy);
		checkAndLock(policy, pwd);
	}

	/**
	 * "timeout" applies only to a MemoryDataStoreAdapter and must parse as a long.
	 * "passwordExpiryCheck" uses Boolean.valueOf, so any value other than "true" (ignoring case)
	 * disables the expiry check.
	 */
	public final void configure(Map<String, String> config) {
		if ((store instanceof MemoryDataStoreAdapter) && (config.containsKey("timeout"))) {
			((MemoryDataStoreAdapter)store).setTimeoutSeconds(Long.valueOf(config.get("timeout")).longValue());
		}

		if (config.containsKey("passwordExpiryCheck")) {
			passwordCheckEnabled = Boolean.valueOf(config.get("passwordExpiryCheck")).booleanValue();
		}
	}

	/**
	 * Rejects an empty label; the debug line reads ids.length, so the store is expected to return
	 * an array rather than null.
	 */
	public final DataItem.DataItemId[] getDataItemIds(String label) throws RequiredParameterException, InternalErrorException {
		final Logger log = LOG;
		log.debug("-->");

		if (StoreDataUtils.isEmpty(label)) {
			log.error("<-- RequiredParameterException: label required");
			throw new RequiredParameterException("Label parameter is required", "LabelParameter");
		}
		DataItem.DataItemId[] ids = (DataItem.DataItemId[]) store.getIdsByAlias("DATA", label);

		if (log.isDebugEnabled()) {
			log.debug("<-- returned " + ids.length + " ids");
		}
		return ids;
	}

	/**
	 * A null filter list becomes an empty one. Parameter names and values are passed as parallel
	 * arrays in the same order.
	 */
	public final DataItem.DataItemId[] getDataItemIdsByParams(Parameter[] params) throws RequiredParameterException, InternalErrorException {
		LOG.debug("-->");

		if (params == null) {
			params = new Parameter[0];
		}

		AbstractCollection<String> names = new ArrayList<>();
		AbstractCollection<char[]> values = new ArrayList<>();
		for (Parameter parameter : params) {
			names.add(parameter.getId());
			values.add(parameter.getValue());
		}
		String[] tempNames = (String[]) names.toArray(new String[names.size()]);
		char[][] tempValues = (char[][]) values.toArray(new char[values.size()][]);

		DataItem.DataItemId[] ids = (DataItem.DataItemId[]) store.getIdsByParams("DATA", tempNames, tempValues);
		final Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("<-- returned " + ids.length + " ids");
		}
		return ids;
	}

	/**
	 * Read a list of data
	 * @param labels is list of data labels
	 */
	public final DataItem[] readDataItems(String[] labels, Protector protector)
			throws SecureDataNotFoundException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
			InternalErrorException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			ProtectionPolicyNotEnabledException
	{
		// Goes through the full path: expiry and lock check, migration and batch decryption.
		return readDataItemsChecked(labels, protector);
	}

	/**
	 * Adds the first certificate of any chain in the adapter as KeyCertificateChain, the same name
	 * writeKeyItem reads, so the returned parameters can be written back with a key.
	 */
	@Override
	public final Parameter[] getKeyParams(SecretKeyData.KeyItemId id)
			throws SecureDataNotFoundException, RequiredParameterException, InternalErrorException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + id);
		}

		if (id == null) {
			log.error("<-- RequiredParameterException: KeyItemId required");
			throw new RequiredParameterException("KeyItemId ID parameter is required", "Identifier");
		}
		Parameter[] parms;
		try {
			parms = store.getParams(id);
			Certificate[] chain = keyStoreAdapter.getCertificateChain(id);
			if ((chain != null) && (chain.length > 0))
			{
				parms = ParameterUtils.addParameter(parms, ParameterUtils.createParameter("KeyCertificateChain", chain[0].getEncoded()));
			}

		} catch (SecureDataNotFoundException e) {
			LOG.error("<-- SecureDataNotFoundException: Key not found", e);
			throw e;
		} catch (InternalErrorException e) {
			LOG.error("<-- InternalErrorException: Unexpected error", e);
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Unexpected error", tr);
			throw new InternalErrorException("DataItem read failure", tr);
		}

		if (log.isDebugEnabled()) {
			log.debug("<-- returned " + parms.length + " params");
		}
		return parms;
	}

	public final ProtectionPolicy.PolicyId getPolicyIdByAlias(String alias) throws RequiredParameterException, SecureDataNotFoundException, InternalErrorException {
		ProtectionPolicy.PolicyId policyId = null;
		final Logger log =LOG;

		if (log.isDebugEnabled()) {
			log.debug( "--> Alias = " + alias);
		}

		DataItem[] itemArray;

		try {
			// Looks up the single alias with the lock check on; a null result or a null first
			// entry raises SecureDataNotFoundException.
			itemArray = store.getDataItemsByAliases(new String[] {alias}, new boolean[] {true});


		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot find data", tr);
			throw new InternalErrorException("Database read failure", tr);
		}

		if (itemArray != null && itemArray[0] != null) {
			final DataItem itemData = itemArray[0];
			policyId = itemData.getPolicyId();

			if (log.isDebugEnabled()) {
				log.debug("<-- returned policyId " + policyId);
			}

		} else {
			log.error("<-- SecureDataNoteFoundException: " + alias + " not found");
			throw new SecureDataNotFoundException("alias is not valid");
		}
		return policyId;
	}

	/**
	 * Checks the policy password, inserts a data item whose payload is "KEY", and uses that row's
	 * numeric id as the key id. The device key is recorded only as the row. Any other key is
	 * written to the adapter through writeKeyItem. The returned item holds the key exactly as the
	 * caller passed it.
	 */
	public final SecretKeyData addKey(String  label, Parameter[] params, Key keyData, Protector protector)
			throws RequiredParameterException, UnsupportedDeviceException, AuthenticationException, InvalidPasswordException,
			InternalErrorException, FingerprintAuthenticationRequiredException, ProtectionPolicyNotEnabledException,
			FingerprintNotEnrolledException
	{
		final Logger log = LOG;
		log.debug("-->");


		// Only the current KeyStoreAdapter can store keys, so stores opened with the legacy
		// adapter fail here.
		if (!(keyStoreAdapter instanceof KeyStoreAdapter))
		{
			throw new InternalErrorException("Invalid KeyStoreAdapter instance!");
		}

		KeyStoreAdapter kSA = (KeyStoreAdapter) keyStoreAdapter;

		if (StoreDataUtils.isEmpty(label)) {
			throw new RequiredParameterException("label parameter is required", "label");
		}
		if (log.isDebugEnabled()) {
			log.debug("addKeyItem " + label);
		}
		setPolicyPassword(protector.getPolicy(), protector.getPassword());
		DataItem itemData = addDataItem(label, params, StoreDataUtils.charsToBytes("KEY".toCharArray()), protector, false);
		PbkdMacIntegrityCheck itemDataParams = itemData.getItemId();
		String ID = itemDataParams.getId();
		SecretKeyData.KeyItemId id = new SecretKeyData.KeyItemId(
		Long.parseLong(ID));
		ProtectionPolicy.PolicyId policyId = protector.getPolicy().getPolicyId();




		if (kSA.isTeeAllowed() && (useSoftKey == false) && deviceKeyLabel.equals(label))
		{
			if (log.isDebugEnabled())
			{
				log.debug("Added DeviceKey " + id + " (" + protector.getClass().getSimpleName() + ")");
			}

			return new SecretKeyData(id, label, params, policyId, keyData, keyData.getEncoded());
		}
		else
		{
			SecretKeyData keyItem;
			try {
				writeKeyItem(protector, keyData, itemData, kSA, id, params, false);
				keyItem = new SecretKeyData(id, label, params, policyId, keyData, keyData.getEncoded());

				if (log.isDebugEnabled()) {
					log.debug("Added Key " + id + " (" + protector.getClass().getSimpleName() + ")");
				}
			} catch (RequiredParameterException e) {
				LOG.error("<-- RequiredParameterException: PrivateKey requires certificate chain", e);
				throw e;
			}catch (Throwable tr) {
				LOG.error("<-- InternalErrorException: KeyItem add '" + label + "' failed! ", tr);
				throw new InternalErrorException("AddKeyItem write failure", tr);
			}

			if (log.isDebugEnabled()) {
				log.debug("<-- returned " + keyItem);
			}
			return keyItem;
		}
	}

	/**
	 * Same flow as addKey, except that the stored key is rebuilt from keyDataValue and keyData
	 * only selects the kind. A PrivateKey is rebuilt as an RSA PKCS#8 key, a PublicKey as an RSA
	 * X.509 key, and anything else as raw AES bytes.
	 */
	public final SecretKeyData addKeyBytes(String label, Parameter[] parms, Key keyData, byte[] keyDataValue, Protector protector)
			throws RequiredParameterException, UnsupportedDeviceException, AuthenticationException, InvalidPasswordException,
			InternalErrorException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException
	{
		final Logger log = LOG;
		log.debug("-->");

		if (!(keyStoreAdapter instanceof KeyStoreAdapter))
		{
			throw new InternalErrorException("Invalid KeyStoreAdapter instance!");
		}

		KeyStoreAdapter kSA = (KeyStoreAdapter) keyStoreAdapter;

		if (StoreDataUtils.isEmpty(label)) {
			throw new RequiredParameterException("label parameter is required", "label");
		}
		if (log.isDebugEnabled()) {
			log.debug("addKeyItem " + label);
		}
		setPolicyPassword(protector.getPolicy(), protector.getPassword());
		DataItem itemData = addDataItem(label, parms, StoreDataUtils.charsToBytes("KEY".toCharArray()), protector, false);
		PbkdMacIntegrityCheck itemDataParams = itemData.getItemId();
		String ID = itemDataParams.getId();
		SecretKeyData.KeyItemId id = new SecretKeyData.KeyItemId(
				Long.parseLong(ID));
		ProtectionPolicy.PolicyId policyId = protector.getPolicy().getPolicyId();



		if (kSA.isTeeAllowed() && (useSoftKey == false) && deviceKeyLabel.equals(label))
		{
			if (log.isDebugEnabled())
			{
				log.debug("Added DeviceKey " + id + " (" + protector.getClass().getSimpleName() + ")");
			}

			return new SecretKeyData(id, label, parms, policyId, keyData, keyDataValue);
		}
		else
		{
			SecretKeyData keyItem;
			try {
				if (log.isDebugEnabled()) {
					log.debug("Encrypting key with policy " + protector.getClass().getSimpleName() + "...");
				}

				Key key;

				if (keyData instanceof PrivateKey){
					key = KeyFactory.getInstance("RSA", CryptoProvider.providerName).generatePrivate(new PKCS8EncodedKeySpec(keyDataValue));
				} else if(keyData instanceof  PublicKey){
					key = KeyFactory.getInstance("RSA", CryptoProvider.providerName).generatePublic(new X509EncodedKeySpec(keyDataValue));
				}else{
					key = new SecretKeySpec(keyDataValue, "AES");
				}

				writeKeyItem(protector, key, itemData, kSA, id, parms, false);



				keyItem = new SecretKeyData(id, label, parms, policyId, keyData, keyDataValue);

				if (log.isDebugEnabled()) {
					log.debug("Added Key " + id + " (" + protector.getClass().getSimpleName() + ")");
				}

			} catch (RequiredParameterException e) {
				LOG.error("<-- RequiredParameterException: PrivateKey requires certificate chain", e);
				throw e;
			}catch (FingerprintAuthenticationRequiredException e) {
				LOG.debug("<-- FingerprintAuthenticationRequiredException: PrivateKey requires certificate chain");
				throw e;
			}
			catch (Throwable tr) {
				LOG.error("<-- InternalErrorException: KeyItem add '" + label + "' failed! ", tr);
				throw new InternalErrorException("AddKeyItem write failure", tr);
			}

			if (log.isDebugEnabled()) {
				log.debug("<-- returned " + keyItem);
			}
			return keyItem;
		}
	}

	public final void setPolicyKeys(ProtectionPolicy.PolicyId id, byte[] key, byte[] uid) throws RequiredParameterException, SecureDataNotFoundException, InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + id);
		}

		if (id == null) {
			log.error("<-- RequiredParameterException: PolicyId required");
			throw new RequiredParameterException("ProtectionPolicy parameter is required", "ProtectionPolicy");
		}
		store.updatePolicy(id, key, uid);
		log.debug(">--");
	}

	/**
	 * Moves every item bound to the old policy onto the new protector. Both policies must share
	 * the same policy type and lock type. A password policy first verifies the old password, then
	 * validates the new one and applies history rules. Items are re-encrypted and the policy's
	 * hash, age and parameters are persisted last.
	 */
	public final void changeProtector(Protector oldProtector, Protector newProtector) throws InternalErrorException, RequiredParameterException, InvalidPasswordException, NumberFormatException, AuthenticationException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, ItemNotFoundException, ProtectionPolicyNotEnabledException {
		final Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("-->");
		}
		Policy policyOld = oldProtector.getPolicy();

		final boolean sameLockType = policyOld.getType().equals(newProtector.getPolicy().getType());
		final boolean sameLock = policyOld.getLockPolicy().getType().equals(newProtector.getPolicy().getLockPolicy().getType());
		if (!sameLockType || !sameLock) {
			log.error("<-- RequiredParameterException: Cannot modify protector type");
			throw new RequiredParameterException("Cannot modify ProtectionPolicy protector type", "Protector");
		}
		try {
			boolean passwordBasedCheckLock = false;

			if (policyOld.getType().contains(SecurityTypes.ProtectorType.PASSWORD.name())) {
				passwordBasedCheckLock = true;

				if (((PasswordPolicy) policyOld).isInitialPolicy() == true)
				{
					((PasswordPolicy) policyOld).setInitialPolicy(false);
				}

				// Verifies the old password and updates the lock counter. With a SILENT lock a
				// wrong password ends the call quietly and changes nothing.
				try
				{
					checkAndLock(policyOld, oldProtector.getPassword());
				}
				catch (AuthenticationException e)
				{
					if (policyOld.getLockPolicy().getType().equals(SecurityTypes.LockType.SILENT.name())) {
						LOG.debug("Silent lock/ incorrect password => password will not be changed");
						return;
					}

					throw e;
				}
			}

			policyOld.validatePassword(newProtector.getPassword());

			if (passwordBasedCheckLock) {
				PasswordPolicy passwordPolicyOld = (PasswordPolicy)policyOld;

				// History is kept only when maxHistory is above 0. In that case reusing the
				// current password is refused, and the old one is added to the history.
				if (passwordPolicyOld.getMaxHistory() > 0) {
					if (Arrays.equals(oldProtector.getPassword(), newProtector.getPassword())) {
						LOG.error("<-- InvalidPasswordException: Same password prohibited");
						throw new InvalidPasswordException("Same password prohibited");
					}
					((PasswordPolicy) policyOld).addToHistory(oldProtector.getPassword());
				}

				((PasswordPolicy)policyOld).setChangePwdBeforeFirstUse(false);
			}
			DataItem.DataItemId[] uuids = store.getDataItemIdsByPolicy(policyOld.getPolicyId());
			for (DataItem.DataItemId uuid : uuids)
			{
				// The store-wide useSoftKey flag, not the item itself, decides whether each bound
				// row is re-encrypted as a data item or as a key item whose material is rewritten
				// in the adapter.
				if (useSoftKey)
				{
					LOG.debug("Found associated DataItem " + uuid.getId());
					DataItem dataItem = readDataItem(uuid, oldProtector, false, false);
					updateParams(dataItem.getParams(), oldProtector, newProtector);
					updateDataItem(dataItem, newProtector, false);
				}
				else
				{
					LOG.debug("Found associated KeyItem " + uuid.getId());
					SecretKeyData keyItem = readKeyItem(new SecretKeyData.KeyItemId(Long.parseLong(uuid.getId())), oldProtector, false);
					updateParams(keyItem.getParams(), oldProtector, newProtector);
					updateKeyItem(keyItem, newProtector);
				}
			}

			// The new hash and age are set only after every bound item has been re-encrypted, and
			// setPolicyParams then persists them.
			if (passwordBasedCheckLock) { //If old policy is passowrd based, then update old policy protector with new password and update the policy
				PasswordPolicy passwordPolicyOld = (PasswordPolicy)policyOld;
				passwordPolicyOld.setCurAge();
				passwordPolicyOld.setPasswordHash(((PasswordPolicy) policyOld).hashPassword(newProtector.getPassword()));
			}

			setPolicyParams(policyOld.getPolicyId(), policyOld.getParameters(), policyOld.getLockPolicy().getParameters());
		} catch (SecureDataNotFoundException e) {
			LOG.error("<-- InternalErrorException: Data not found");
			throw new InternalErrorException(e.getMessage(), e);
		} catch (UnsupportedDeviceException e) {
			LOG.error("<-- InternalErrorException: Unsupported device");
			throw new InternalErrorException(e.getMessage(), e);
		}
			LOG.debug("--<");
	}

	public final void updateDataItem(DataItem dataItem, Protector selectedProtector) throws RequiredParameterException, UnsupportedDeviceException, InternalErrorException, AuthenticationException, InvalidPasswordException, SecureDataNotFoundException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException {
		updateDataItem(dataItem, selectedProtector, true);
	}

	public final ProtectionPolicy.PolicyId[] getPolicyIds() throws InternalErrorException {
		final Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("-->");
		}
		ProtectionPolicy.PolicyId[] ids = (ProtectionPolicy.PolicyId[]) store.getAllPolicyIds();
		if (log.isDebugEnabled()) {
			log.debug("<-- returned " + ids.length + " ids");
		}
		return ids;
	}

	/**
	 * Matching uses only the first filter's parameter name; extra filters are logged and ignored.
	 * Null is returned when no policy matches or one cannot be loaded.
	 */
	public final Policy[] findPolicies(Parameter[] filters) throws RequiredParameterException, InternalErrorException {
		final Logger log = LOG;
		log.debug("-->");

		if (StoreDataUtils.isEmpty(filters)) {
			log.error("<-- RequiredParameterException: Filter required");
			throw new RequiredParameterException("Filter parameter is required", "FilterParameter");
		}
		if (filters.length > 1) {
			log.warn("Additional " + (filters.length - 1) + " filter parameters will be ignored!");
		}
		ProtectionPolicy.PolicyId[] polIds;
		Policy[] policies = null;
		try {
			String filterName = filters[0].getId();
			filters[0].getValue();
			polIds = (ProtectionPolicy.PolicyId[]) store.getIdsByParamName("POLICY", filterName);

			if (polIds != null) {
				if (log.isDebugEnabled()) {
					log.debug("<-- returned " + polIds.length + " ids");
				}
				policies = new Policy[polIds.length];
				for (int i = 0; i < polIds.length; i++) {
					policies[i] = getPolicyInfo(polIds[i]);
				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug("<-- no policies found");
				}
			}
		} catch (ItemNotFoundException e) {
			LOG.debug("<-- no policies found");
		}
		return policies;
	}

	/**
	 * Reads the labelled rows through readDataItemsChecked, which runs the password and lock
	 * checks, then resolves each key's material. Index i pairs labels[i] with itemData[i], and
	 * labels[i] is also what readKey compares with deviceKeyLabel. The key password is zeroed on
	 * exit.
	 */
	public final SecretKeyData[] getKeyItems(String[] labels, Protector protector) throws SecureDataNotFoundException, RequiredParameterException,
			AuthenticationException, InvalidPasswordException, InternalErrorException {

		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("-->");
		}

		char[] pwd = null;
		SecretKeyData[] keyItems;
		try {
			Policy policy = protector.getPolicy();
			DataItem[] itemData = readDataItemsChecked(labels, protector);
			DataItem itemDataEntity;
			keyItems = new SecretKeyData[itemData.length];
			pwd = protector.getKeyPassword();
			for (int i = 0; i < itemData.length; i++) {
				itemDataEntity = itemData[i];
				PbkdMacIntegrityCheck itemDataParams = itemDataEntity.getItemId();
				String ID = itemDataParams.getId();
				SecretKeyData.KeyItemId id = new SecretKeyData.KeyItemId(Long.parseLong(ID));

				VersionChecker policyTagger = new DataMigrator(context, storeName, this);
				try {
					protector.getPassword();
					policyTagger.migrateKey(id, protector, keyStoreAdapter);
				} catch (UnsupportedDeviceException e) {
					// tagging is skipped on this error
				}

				LOG.debug("Get keys params");
				Parameter[] parms = itemDataEntity.getParams();
				LOG.debug("Find  KeyParts in parms");

				final boolean keySplit;

				Parameter param = ParameterUtils.findParameter(parms, "KeyParts");
				keySplit = param != null;

				// A row with a KeyParts parameter is read as two joined parts; otherwise the
				// material sits under a single alias.
				Key keyData = readKey(labels[i], id, pwd, protector, keySplit);
				Key truncatedKey = truncateKey(parms, keyData);

				if (log.isDebugEnabled()) {
					log.debug("Found KeyItem " + id + " " + labels[i] + " ("
							+ policy.getType() + ")");
				}
				keyItems[i] = new SecretKeyData(id, labels[i], itemDataEntity.getParams(),
						policy.getPolicyId(), truncatedKey, keyData.getEncoded());
			}
		} catch (RequiredParameterException e) {
			LOG.error("<--RequiredParameterException", e);
			throw e;
		} catch (SecureDataNotFoundException e) {
			LOG.error("<--SecureDataNotFoundException", e);
			throw e;
		} catch (AuthenticationException e) {
			LOG.error("<-- AuthenticationException: Bad password", e);
			throw e;
		} catch (InvalidPasswordException e) {
			LOG.error("<-- InvalidPasswordException", e);
			throw e;
		} catch (InternalErrorException e) {
			LOG.error("<-- InternalErrorException: Unexpected failure", e);
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Unexpected failure", tr);
			throw new InternalErrorException("ReadKeyItem failure", tr);
		} finally {
			if (!StoreDataUtils.isEmpty(pwd)) {
				Arrays.fill(pwd, (char) 0x00);
			}
		}
		LOG.debug("<-- returned KeyItems");
		return keyItems;
	}

	public final KeyStoreBase getStoreAdapter() {
		return keyStoreAdapter;
	}

	/**
	 * Requires a non-empty alias and runs the policy password check before inserting.
	 */
	public final DataItem addDataItem(String dataAlias, Parameter[] dataItemParams, byte[] plainText, Protector protector)
			throws RequiredParameterException, UnsupportedDeviceException, AuthenticationException, InvalidPasswordException,
			InternalErrorException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			ProtectionPolicyNotEnabledException
	{
		if (StoreDataUtils.isEmpty(dataAlias)) {
			LOG.debug("<-- RequiredParameterException: label is required");
			throw new RequiredParameterException("label parameter is required", "label");
		}
		return addDataItem(dataAlias, dataItemParams, plainText, protector, true);
	}

	public final void setPolicyParams(ProtectionPolicy.PolicyId id, Parameter[] internalParams, Parameter[] userParams) throws ItemNotFoundException, RequiredParameterException, InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + id);
		}

		if (id == null) {
			log.error("<-- RequiredParameterException: PolicyId required");
			throw new RequiredParameterException("ProtectionPolicy parameter is required", "ProtectionPolicy");
		}

		// The system and default policies stay in clear, as the constructor wrote them; every
		// other policy's parameters are encrypted with the default protector.
		if (!id.equals(NameRegistry.IDENTIFIER) && !id.equals(SystemPolicy.SYSTEM_OID))
		{
			internalParams = ParameterUtils.encrypt(internalParams, protector);
			userParams = ParameterUtils.encrypt(userParams, protector);
		}

		store.updatePolicyParams(id, internalParams, userParams);
		log.debug(">--");
	}

	/**
	 * Re-encrypts the item's current payload, which must therefore be plaintext, and overwrites
	 * its row together with its parameters. Encryption errors keep their type while store failures
	 * are wrapped. The password array is zeroed afterwards.
	 */
	protected final void updateDataItem(DataItem dataItem, Protector selectedProtector, boolean checkInPolicy)
			throws RequiredParameterException, UnsupportedDeviceException, InternalErrorException, AuthenticationException,
			InvalidPasswordException, SecureDataNotFoundException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			ProtectionPolicyNotEnabledException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + dataItem.getItemId());
		}
		char[] pwd = selectedProtector.getPassword();
		if (checkInPolicy) {
			setPolicyPassword(selectedProtector.getPolicy(), pwd);
		}
		if (log.isDebugEnabled()) {
			log.debug("Encrypting data with policy " + selectedProtector.getClass().getSimpleName() + "...");
		}

		byte[] encrytedData = selectedProtector.encrypt(dataItem.getData());
		try {
			if (log.isDebugEnabled()) {
				log.debug("Updating ItemData in DB");
			}

			store.updateDataItem(dataItem.getItemId(), encrytedData, dataItem.getParams());
			if (log.isDebugEnabled()) {
				log.debug("Updated ItemData");
			}
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot update data", tr);
			throw new InternalErrorException("Update DataItem write failure", tr);
		} finally {
			// Clear sensitive data
			if (!StoreDataUtils.isEmpty(pwd)) {
				Arrays.fill(pwd, (char) 0x00);
			}
		}
		log.debug("--<");
	}

	/**
	 * Overwrites the first "devicesn" item, which starts as a random UUID, with the given serial
	 * number, using the default protector and the full password check.
	 */
	public final void setSerialNumber(char[] serialNumber)
			throws InternalErrorException, SecureDataNotFoundException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
			FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException, UnsupportedDeviceException {

		DataItem[] dataItems = readDataItemsChecked(new String[] {"devicesn"}, protector);
		if (dataItems == null || dataItems[0] == null) {

			LOG.error("<-- SecureDataNoteFoundException: serialNumber not found");
			throw new SecureDataNotFoundException("serialNumber not found");
		}
		dataItems[0].setData(StoreDataUtils.charsToBytes(serialNumber));
		updateDataItem(dataItems[0], protector, true);
	}

	/**
	 * Adds several keys in one batch. The password is checked once, then placeholder "KEY" rows
	 * are inserted without a recheck. For each key that is not the device key, the row is re-read,
	 * which runs the password check again, and the material is written through writeKeyItem.
	 */
	public final void addKeys(SecretKeyData[] keyItems, Protector protector) throws RequiredParameterException, UnsupportedDeviceException,
			AuthenticationException, InvalidPasswordException, InternalErrorException {
		LOG.debug("-->");

		if (!(keyStoreAdapter instanceof KeyStoreAdapter))
		{
			throw new InternalErrorException("Invalid KeyStoreAdapter instance!");
		}

		KeyStoreAdapter kSA = (KeyStoreAdapter) keyStoreAdapter;

		DataItem[] dataItems = new DataItem[keyItems.length];
		char[] pwd = null;

		DataItem.DataItemId[] ids;
		try {
			Policy policy = protector.getPolicy();
			final char[] pwdA = protector.getPassword();
			if (policy instanceof PasswordPolicy)
			{
				checkPasswordExpiry((PasswordPolicy)policy);
				checkAndLock(policy, pwdA);
			}

			for (int idx = 0; idx < keyItems.length; ++idx) {
				byte[] plainText = StoreDataUtils.charsToBytes("KEY".toCharArray());
				dataItems[idx] = new DataItem(null, keyItems[idx].getAlias(), keyItems[idx].getParams(), keyItems[idx].getPolicyId(), plainText);
			}
			ids = updateDataItemsInternal(dataItems, protector, false);
			pwd = protector.getKeyPassword();

			SecretKeyData.KeyItemId id;
			for (int idx = 0; idx < ids.length; ++idx) {
				String label = ids[idx].getId();
				String userLabel = keyItems[idx].getAlias();
				id = new SecretKeyData.KeyItemId(Long.parseLong(label));
				if (kSA.isTeeAllowed() && deviceKeyLabel.equals(userLabel) && (useSoftKey == false)) {
					Logger log = LOG;
					if (log.isDebugEnabled()) {
						log.debug("Added DeviceKey " + id + " (" + protector.getClass().getSimpleName() + ")");
					}
				} else {
					Logger log = LOG;
					if (log.isDebugEnabled()) {
						log.debug("Encrypting key with policy " + protector.getClass().getSimpleName() + "...");
					}
					DataItem itemData = readDataItem(ids[idx], protector, true, true);
					writeKeyItem(protector, keyItems[idx].getKey(), itemData, kSA, id, itemData.getParams(), false);
				}

				Logger log = LOG;
				if (log.isDebugEnabled()) {
					log.debug("Added Key " + id + " (" + protector.getClass().getSimpleName() + ")");
				}
			}
		} catch (UnsupportedDeviceException e) {
			LOG.error("<-- UnsupportedDeviceException");
			throw e;
		} catch (AuthenticationException e) {
			LOG.error("<-- AuthenticationException");
			throw e;
		} catch (InvalidPasswordException e) {
			LOG.error("<-- InvalidPasswordException");
			throw e;
		} catch (RequiredParameterException e) {
			LOG.error("<-- RequiredParameterException");
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: KeyItem add failed! ", tr);
			throw new InternalErrorException("AddKeyItem write failure", tr);
		} finally {
			if (!StoreDataUtils.isEmpty(pwd)) {
				Arrays.fill(pwd, (char) 0x00);
			}
		}
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("<-- returned ");
		}
	}

	/**
	 * Reads "deviceInfoLegacyUID" from the store named "hid_device" with that store's default
	 * policy and returns the first item's data. Any failure is logged as a warning and gives null.
	 */
	public final byte[] getLegacyUid() {
		byte[] uid = null;
		try {
			DLSet dataStore = new DLSet(context, "hid_device");
			NameRegistry defaultPolicy = (NameRegistry)dataStore.readPolicy(NameRegistry.IDENTIFIER);

			Protector protector = ProtectorFactory.getProtector(context, "hid_device", defaultPolicy, null);

			DataItem[] dataItems = KeyStoreManager.getPersistentKey(context, "hid_device")
					.readDataItems(new String[] { "deviceInfoLegacyUID" }, protector);

			if ((dataItems != null) && (dataItems.length != 0))
			{
				LOG.debug("Found the legacy UID");
				uid = dataItems[0].getData();
			}
			else
			{
				LOG.debug("legacy UID not found");
			}
		} catch (Throwable tr) {
			LOG.warn("Cannot found legacy UID: ", tr.getMessage());
		}

		return uid;
	}

	/**
	 * Key-item counterpart of getDataItemIds; an empty label is rejected.
	 */
	public final SecretKeyData.KeyItemId[] getKeyItemsByLabel(String label) throws RequiredParameterException,
					InternalErrorException
	{
		final Logger log = LOG;
		log.debug("-->");

		if (StoreDataUtils.isEmpty(label)) {
			log.error("<-- RequiredParameterException: label required");
			throw new RequiredParameterException("Label parameter is required", "LabelParameter");
		}
		SecretKeyData.KeyItemId[] ids = (SecretKeyData.KeyItemId[]) store.getIdsByAlias("KEY", label);

		if (log.isDebugEnabled()) {
			log.debug("<-- returned " + ids.length + " ids");
		}
		return ids;
	}

	/**
	 * Returns the row's stored parameters without the certificate chain that getKeyParams adds.
	 */
	public final Parameter[] getParamsOf(DataItem.DataItemId dataItemId)
			throws SecureDataNotFoundException, RequiredParameterException, InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + dataItemId);
		}

		if (dataItemId == null) {
			log.error("<-- RequiredParameterException: DataItemId required");
			throw new RequiredParameterException("DataItemId ID parameter is required", "Identifier");
		}
		Parameter[] parms;
		try {
			parms = store.getParams(dataItemId);
		} catch (SecureDataNotFoundException e) {
			LOG.error("<-- SecureDataNotFoundException: Invalid id", e);
			throw e;
		} catch (InternalErrorException e) {
			LOG.error("<-- InternalErrorException: ", e);
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot find key", tr);
			throw new InternalErrorException("DataItem read failure", tr);
		}
		if (log.isDebugEnabled()) {
			log.debug("<-- returned " + parms.length + " parameters");
		}
		return parms;
	}

	public final void deleteDataItem(DataItem.DataItemId dataItemId) throws SecureDataNotFoundException, RequiredParameterException, InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + dataItemId);
		}
		// Deletes by the id string, not by alias; any failure becomes InternalErrorException.
		String label = dataItemId.getId();
		try {
			if (log.isDebugEnabled()) {
				log.debug("Removing item " + label);
			}

			store.deleteDataItem(label);
			if (log.isDebugEnabled()) {
				log.debug("DataItem removed in DB");
			}
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot delete item", tr);
			throw new InternalErrorException("RemoveDataItem write failure", tr);
		}
		log.debug("--<");
	}

	public final void writeDataItems(DataItem[] dataItems, Protector protector) throws RequiredParameterException, UnsupportedDeviceException, InternalErrorException, AuthenticationException, InvalidPasswordException, SecureDataNotFoundException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, ProtectionPolicyNotEnabledException {
		// Updates existing rows; new rows go through addDataItems instead.
		updateDataItems(dataItems, protector);
	}

	/**
	 * Cached after the first call. A store without a "keystoreadapter" item, or one whose lookup
	 * fails, counts as legacy; new stores write that item, so they report false.
	 */
	public final boolean isLegacyKeystore() {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("-->");
		}

		if ( this.legacyChecked == true)
		{
			if (log.isDebugEnabled()) {
				log.debug("<-- returns " + legacyKeystore);
			}

			return legacyKeystore;
		}

		DataItem.DataItemId[] ids = null;
		try
		{
			ids = getDataItemIds("keystoreadapter");
		} catch (Throwable tr){
			if (log.isDebugEnabled()) {
				log.debug("Failed : "+ tr.getMessage());
			}
		}

		if (ids == null || ids.length == 0)
		{
			LOG.debug("Keystore legacy detected");
			this.legacyKeystore = true;
		}
		else
		{
			this.legacyKeystore = false;
		}
		this.legacyChecked = true;

		if (log.isDebugEnabled()) {
			log.debug("<-- returns " + legacyKeystore);
		}

		return legacyKeystore;
	}

	public final SecretKeyData.KeyItemId[] findKeyItems(Parameter[] params) throws RequiredParameterException,
			InternalErrorException
	{
		LOG.debug("-->");

		if (params == null) {
			params = new Parameter[0];
		}

		AbstractCollection<String> names = new ArrayList<>();
		AbstractCollection<char[]> values = new ArrayList<>();
		for (Parameter parameter : params) {
			names.add(parameter.getId());
			values.add(parameter.getValue());
		}
		String[] tempNames = (String[]) names.toArray(new String[names.size()]);
		char[][] tempValues = (char[][]) values.toArray(new char[values.size()][]);

		// Same parallel name and value arrays as getDataItemIdsByParams, but matched against key
		// items.
		SecretKeyData.KeyItemId[] ids = (SecretKeyData.KeyItemId[]) store.getIdsByParams("KEY", tempNames, tempValues);
		final Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("<-- returned " + ids.length + " ids");
		}
		return ids;
	}

	public final ProtectionPolicy.PolicyId getPolicyIdOfKey(SecretKeyData.KeyItemId id)
			throws RequiredParameterException, SecureDataNotFoundException, InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + id);
		}



		// A key item and its data item share the same numeric id, so the key's policy is read from
		// that row.
		long itemId = Long.parseLong(id.getId());
		ProtectionPolicy.PolicyId policyId = getPolicyIdOf(new DataItem.DataItemId(itemId));
		if (log.isDebugEnabled()) {
			log.debug("<-- returned policyId " + policyId);
		}
		return policyId;
	}

	public final ProtectionPolicy.PolicyId getPolicyIdOfAlias(String label)
			throws RequiredParameterException, SecureDataNotFoundException, InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("-->");
		}
		ProtectionPolicy.PolicyId policyId = getPolicyIdByAlias(label);
		if (log.isDebugEnabled()) {
			log.debug("<-- returned policyId " + policyId);
		}

		return policyId;
	}

	public final Policy getPolicyInfo(ProtectionPolicy.PolicyId id) throws ItemNotFoundException, InternalErrorException, RequiredParameterException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> id = " + id);
		}
		Policy policy = null;

		if (id == null) {
			log.error("<-- RequiredParameterException: PolicyId required");
			throw new RequiredParameterException("ProtectionPolicy ID parameter is required", "Identifier");
		} else {

			// Policies are decrypted with the default protector, which is still null while the
			// constructor loads the first two policies.
			SystemTypePolicy policyData = store.getPolicy(id);
			try {
				policy = policyData.decryptPolicy(context, storeName, protector);
			} catch (Throwable tr) {
				LOG.error("<-- InternalErrorException: " + tr.toString());
				throw new InternalErrorException("Unexpected error", tr);
			}
			log.debug("<-- returned policy");
		}

		return policy;
	}

	/**
	 * Creates and persists a policy. DEVICE, PASSWORD and BIOPASSWORD types without an
	 * entropyKeyId get a key from addDeviceKey(type) and its id as a new parameter. The type, lock
	 * type and both parameter sets are encrypted with the default protector before insertion. The
	 * returned policy is built from the plain values.
	 */
	public final Policy createPolicy(String type, CAKeyUpdAnnContent policy, Parameter[] internalParams)
			throws InternalErrorException, RequiredParameterException {
		ProtectionPolicy.PolicyId id = null;
		Policy newPolicy = null;
		final Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> type = " + type);
		}
		if (StoreDataUtils.isEmpty(type)) {
			log.error("<-- RequiredParameterException: Type required");
			throw new RequiredParameterException("Type parameter is required", "TypeParameter");
		}

		if ((type.equals(SecurityTypes.ProtectorType.DEVICE.name()) || (type.equals(SecurityTypes.ProtectorType.PASSWORD.name()) || type.equals(SecurityTypes.ProtectorType.BIOPASSWORD.name())))
				&& StoreDataUtils.isEmpty(ParameterUtils.findParameter(internalParams, "entropyKeyId"))
				) {
			if (log.isDebugEnabled()) {
				log.debug("Generating new Entropy Key for type "+type);
			}

			try {
				SecretKeyData entropyKey = addDeviceKey(type);
				String entropyKeyId = entropyKey.getItemId().getId();
				Parameter entropyKeyParam = new Parameter("NONE", "entropyKeyId", "long", entropyKeyId.toCharArray());
				internalParams = ParameterUtils.addParameter(internalParams, entropyKeyParam);
			} catch (InternalErrorException e) {
				LOG.error("<-- InternalErrorException: Failure generating entropy key", e);
				throw e;
			} catch (Throwable tr) {
				LOG.error("<-- InternalErrorException: Failure generating entropy key", tr);
				throw new InternalErrorException("Unable to generate new device entropy key", tr);
			}
		}
		String lock = policy.getType();

		if (log.isDebugEnabled()) {
			log.debug("Create ProtectionPolicy " + type + " with lockPolicy " + lock);
		}
		WritableParam[] policyParams = ParameterUtils.encrypt(internalParams, protector);
		WritableParam[] lockParams = ParameterUtils.encrypt(policy.getParameters(), protector);

		byte[] encryptedType;
		byte[] encryptedLock;
		try {
			ArrayList<byte[]> items = new ArrayList<>();
			items.add(StoreDataUtils.charsToBytes(type.toCharArray()));
			items.add(StoreDataUtils.charsToBytes(lock.toCharArray()));
			// Both strings go through one batch call; index 0 is the type and index 1 the lock
			// type.
			AbstractList encryptedItems = protector.encryptAll(items);
			encryptedType = (byte[]) encryptedItems.get(0);
			encryptedLock = (byte[]) encryptedItems.get(1);
		} catch (InternalErrorException e) {
			LOG.error("<-- InternalErrorException: Failure generating entropy key", e);
			throw e;
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Failure generating entropy key", tr);
			throw new InternalErrorException("Unable to generate new device entropy key", tr);
		}
		// A null id lets the store assign one, and that id is then used for the in-memory policy.
		id = store.insertPolicy(null, encryptedType, policyParams, encryptedLock, lockParams);
		newPolicy = DLSet.newPolicy(context, storeName, id, type, internalParams, lock, policy.getParameters());
		if (log.isDebugEnabled()) {
			log.debug("<-- returned policy " + id.toString());
		}
		return newPolicy;
	}


	@Override
	public final SecretKeyData getKeyItem(SecretKeyData.KeyItemId id, Protector protector)
			throws SecureDataNotFoundException, RequiredParameterException, AuthenticationException, InvalidPasswordException,
					InternalErrorException, FingerprintAuthenticationRequiredException,
					FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException
	{
		return readKeyItem(id, protector, true);
	}

	public final DataItem getDataItem(DataItem.DataItemId dataItemId, Protector protector)
			throws SecureDataNotFoundException, RequiredParameterException, AuthenticationException, InvalidPasswordException, InternalErrorException,
			FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException
	{
		return readDataItem(dataItemId, protector, true, true);
	}

	/**
	 * Refuses access when the lock is already active. Otherwise the password is checked against
	 * the stored hash or, with no hash, by decrypting the first item bound to the policy. A wrong
	 * password raises the persisted counter by one, for example from 2 to 3, and throws with the
	 * new count. A correct one resets the counter to 0.
	 */
	public final void checkAndLock(Policy policy, char[] pwd)
			throws InternalErrorException, AuthenticationException, InvalidPasswordException, FingerprintNotEnrolledException,
			FingerprintAuthenticationRequiredException, ProtectionPolicyNotEnabledException
	{
		if (!(policy instanceof PasswordPolicy)) {
			return;
		}
		int lockCount = checkLock(policy);
		PasswordPolicy passwordPolicy = (PasswordPolicy) policy;
		byte[] storedHash = passwordPolicy.getPasswordHash();
		boolean wrongPassword;
		if (storedHash == null) {
			// no stored hash: the password is verified by decrypting the first item bound to the policy
			try {
				Protector checkProtector = ProtectorFactory.getProtector(context, storeName, policy, pwd);
				DataItem.DataItemId[] ids = store.getDataItemIdsByPolicy(policy.getPolicyId());
				// A policy with no bound items has nothing to decrypt, so any password is
				// accepted.
				if (ids != null && ids.length > 0) {
					checkProtector.decrypt(store.getDataItem(ids[0], true).getData());
				}
				wrongPassword = false;
			} catch (AuthenticationException e) {
				wrongPassword = true;
			} catch (UnsupportedDeviceException e) {
				throw new InternalErrorException(e.getMessage(), e);
			} catch (RequiredParameterException e) {
				throw new InternalErrorException(e.getMessage(), e);
			} catch (SecureDataNotFoundException e) {
				throw new InternalErrorException(e.getMessage(), e);
			} catch (SerialNumberRequiredException e) {
				throw new InternalErrorException(e.getMessage(), e);
			}
		} else {
			byte[] hash = passwordPolicy.hashPassword(pwd);
			// Hashes of different length are unequal outright; otherwise the loop stops at the
			// first differing byte, and only reaching the end counts as a match.
			if (hash.length != storedHash.length) {
				wrongPassword = true;
			} else {
				int idx;
				for (idx = 0; idx < hash.length && hash[idx] == storedHash[idx]; idx++) {
				}
				wrongPassword = idx != hash.length;
			}
		}
		if (wrongPassword) {
			int count = lockCount + 1;
			setLockCount(policy, count);
			DLSet.updateLockState(policy.getLockPolicy(), count, true);
			throw new AuthenticationException("Invalid password", count);
		}
		DLSet.updateLockState(policy.getLockPolicy(), lockCount, false);
		setLockCount(policy, 0);
	}

	/**
	 * Reads the row raw, still encrypted, swaps in the key's parameters and writes it back, so
	 * only the parameters change and the payload is not re-encrypted.
	 */
	@Override
	public final void updateKeyAlias(SecretKeyData  keyItem) throws SecureDataNotFoundException, InternalErrorException {
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> alias = " + keyItem.getAlias());
		}
		String ID = keyItem.getItemId().getId();

		DataItem.DataItemId itemDataId = new DataItem.DataItemId(Long.parseLong(ID));
		DataItem iD = store.getDataItem(itemDataId, true);
		iD.setParams(keyItem.getParams());
		if (log.isDebugEnabled()) {
			log.debug("Updating ItemData in DB");
		}
		store.updateDataItems(new DataItem[] {iD});
		if (log.isDebugEnabled()) {
			log.debug("Updated ItemData");
		}
		log.debug("--<");

	}

	/**
	 * Rewrites the key's placeholder row with its parameters under the given protector, then
	 * overwrites the adapter entry with update=true. The adapter is cast to KeyStoreAdapter
	 * without a check.
	 */
	protected final void updateKeyItem(SecretKeyData  key, Protector protector)
			throws RequiredParameterException, UnsupportedDeviceException, InternalErrorException, AuthenticationException,
			InvalidPasswordException, SecureDataNotFoundException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException,
			ProtectionPolicyNotEnabledException
	{
		Logger log = LOG;
		if (log.isDebugEnabled()) {
			log.debug("--> alias = " + key.getAlias());
		}
		log.debug("Update key parameters (associated dataItem");

		byte[] plainText = StoreDataUtils.charsToBytes("KEY".toCharArray());
		String ID = key.getItemId().getId();
		DataItem.DataItemId itemDataId = new DataItem.DataItemId(Long.parseLong(ID));

		DataItem iD = new DataItem(itemDataId, key.getAlias(), key.getParams(), key.getPolicyId(), plainText);
		updateDataItem(iD, protector, false);
		log.debug("Update key");
		if (log.isDebugEnabled()) {
			log.debug("Encrypting key with policy " + protector.getClass().getSimpleName() + "...");
		}
		KeyStoreAdapter kSA = (KeyStoreAdapter) keyStoreAdapter;
		try {
			writeKeyItem(protector, key.getKey(), iD, kSA, key.getItemId(), key.getParams(), true);
			if (log.isDebugEnabled()) {
				log.debug("Updated KeyItem " + key.getItemId() + " (" + protector.getClass().getSimpleName() + ")");
			}
		} catch (RequiredParameterException e) {
			LOG.error("<-- RequiredParameterException: PrivateKey requires certificate chain", e);
			throw e;
		}catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: KeyItem update '" + key.getItemId() + "' failed! ", tr);
			throw new InternalErrorException("Update KeyItem write failure", tr);
		}

		log.debug("--<");
	}

	public final void addDataItems(DataItem[] dataItems, Protector protector) throws RequiredParameterException, UnsupportedDeviceException, AuthenticationException, InvalidPasswordException, InternalErrorException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, ProtectionPolicyNotEnabledException {
		// Inserts new rows with the policy password and lock check.
		updateDataItemsInternal(dataItems, protector, true);
	}

	public final void removeDataItems(String[] labels) throws SecureDataNotFoundException, RequiredParameterException, InternalErrorException {
		Logger log = LOG;
		log.debug("-->");

		// Labels are validated before anything is deleted; store failures become
		// InternalErrorException.
		checkLabels(labels);

		try {
			if (log.isDebugEnabled()) {
				log.debug("Removing items");
			}

			store.deleteDataItemsByAlias(labels);

			if (log.isDebugEnabled()) {
				log.debug("DataItems removed in DB");
			}
		} catch (Throwable tr) {
			LOG.error("<-- InternalErrorException: Cannot delete items", tr);
			throw new InternalErrorException("RemoveDataItem write failure", tr);
		}
		log.debug("--<");
	}

	/**
	 * Returns true only when AndroidKeyStore loads and contains deviceKeyLabel; a load or lookup
	 * failure reports false.
	 */
	public final boolean hasDeviceKey(){
		boolean found = false;
		KeyStore keyStore;

		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
		} catch (Throwable ex) {
			return found;
		}
		try {
			found = keyStore.containsAlias(deviceKeyLabel);
		} catch (KeyStoreException ex) {
			// alias lookup failed, reported as not found
		}
		return found;
	}

	public final String[] getDataItemValues(Parameter[] params) throws RequiredParameterException, InternalErrorException {
		LOG.debug("-->");

		final AbstractCollection<String> names = new ArrayList<>();
		final AbstractCollection<char[]> values = new ArrayList<>();

		// Only params[0] is used, so the array must hold at least one parameter. The aliases of
		// the matching data items are returned, and a not-found result becomes
		// InternalErrorException.
		for (int idx = 0; idx <= 0; ++idx) {
			final Parameter parameter = params[0];
			names.add(parameter.getId());
			values.add(parameter.getValue());
		}

		final String[] tempNames = (String[]) names.toArray(new String[names.size()]);
		final char[][] tempValues = (char[][]) values.toArray(new char[values.size()][]);

		final DataItem.DataItemId[] idList = (DataItem.DataItemId[]) store.getIdsByParams("DATA", tempNames, tempValues);

		try {
			return store.getAliases(idList);
		} catch ( SecureDataNotFoundException e ) {
			throw new InternalErrorException("findDataItemsAlias failure", e);
		}
	}

}
