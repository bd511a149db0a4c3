/*
 * Records a chosen status for one transaction by signing a JSON message that carries the status,
 * the transaction data held in tds and an incremented per-key counter with a private key from the
 * container's persistent store. setStatus then wraps that signature with device and client
 * details, encrypts the result with a separately protected session key and sends it to the server
 * through the AuthSession, returning the server's boolean answer. The constructor only stores the
 * values; the signing key is looked up on first use by loadSigningKey and cached for later calls.
 * All setStatus work after input validation runs under one lock shared by every instance.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerAuthenticationException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerUnsupportedOperationException;
import com.fennevio.ia.service.exception.ServerVersionException;
import com.fennevio.ia.service.exception.TransactionExpiredException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.manager.SDKConstants;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.transaction.Key;
import com.fennevio.ia.service.transaction.Transaction;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.RSASSASigner;

import java.security.SecureRandom;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.JsonMap;
import unnamed.SdkLog;
import unnamed.SdkLogFactory;

class ProtectedTransaction implements Transaction {

	private static final SdkLog LOG = SdkLogFactory.getLog(ProtectedTransaction.class);
	/**
	 * Static, so one lock serializes the signing, counter update and server call of every instance
	 * in the process; without it two calls could read the same KeyCounter value and store the same
	 * incremented count.
	 */
	private static Object syncLock = new Object();

	private Context context;
	private SecureRandom secureRandom;
	private String keyId;
	private String containerId;
	private String tds;
	private String[] allowedStatuses;
	private String clientId;
	private String suite;
	private String requestContext;
	private String secret;
	private AuthSession serverClient;
	private String transactionId;

	/**
	 * Passed to each InputValidator call in setStatus as the validator that applies the checks.
	 */
	private Validator statusHolder;
	/**
	 * Used by setStatus to read the protection policy of the session key.
	 */
	private DLSet keyStoreHelper = null;
	/**
	 * Filled by loadSigningKey on first use and reused afterwards.
	 */
	private ASN1Integer cachedSigningKey;
	/**
	 * Replaced by the constructor's version argument; setStatus compares this value to choose JWS
	 * or CMS signing and the encryption options.
	 */
	private String version = "v8";

	/* TDS and status types */
	private static final String STATUS_IDENTIFIER = "clientapprovalstatus";
	/**
	 * Key of the incremented counter in the signed status JSON; STATUS_IDENTIFIER holds the chosen
	 * status beside "tds".
	 */
	private static final String TX_REQUEST_COUNTER = "txcounter";

	protected ProtectedTransaction(Context context,
			String version,
			String transactionId,
			String tds,
			String[] allowedStatuses,
			String clientId,
			String suite,
			String requestContext,
			String secret,
			String keyId,
			String containerId,
			AuthSession serverClient,
			SecureRandom secureRandom) throws InternalException {

		// Provider registration and key-store helper creation are grouped so any Throwable from
		// them surfaces as one InternalException; the plain field assignments below cannot fail.
		LOG.debug("-->");
		try {
			Security.addProvider(CryptoProvider.getInstance().getProvider());

			LOG.info("Added ActivCastle provider");

			this.context = context;
			this.keyStoreHelper = new DLSet(context, containerId);
			this.containerId = containerId;
			this.secureRandom = secureRandom;

		} catch (Throwable t) {
			LOG.error("ProtectionPolicyManager initialization failure" + ": " + t.toString());
			throw new InternalException("ProtectionPolicyManager initialization failure", t);
		}

		this.version = version;
		this.tds = tds;
		this.allowedStatuses = allowedStatuses;

		this.transactionId = transactionId;
		this.clientId = clientId;
		this.suite = suite;
		this.requestContext = requestContext;
		this.secret = secret;
		this.serverClient = serverClient;

		this.statusHolder = new ValidatorImpl();

		this.keyId = keyId;

		LOG.debug("--<");
	}

	/**
	 * Searches the persistent store for items whose KeyId matches keyId and whose KeyExposure is
	 * "private", and wraps the first match. Store exceptions are mapped: a missing required
	 * parameter becomes IllegalArgumentException, a wiped store becomes UnsafeDeviceException, and
	 * any other failure becomes InternalException. An empty result throws InternalException and
	 * caches nothing, so the next call searches again.
	 */
	private ASN1Integer loadSigningKey() throws InternalException, UnsupportedDeviceException,
			UnsafeDeviceException {
		if (cachedSigningKey == null) {
			// Load the signing key on first access and then cache it
			SecretKeyData.KeyItemId[] keys;
			try {
				Parameter[] params = new Parameter[] {
						new Parameter("KeyId", keyId.toCharArray()),
						new Parameter("KeyExposure", "private".toCharArray())
				};

				keys = KeyStoreManager.getPersistentKey(context, containerId).findKeyItems(params);
			} catch (RequiredParameterException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			} catch (UnsupportedDeviceException e) {
				throw new UnsupportedDeviceException(e.getMessage());
			} catch (WipedKeyStoreException e) {
				throw new UnsafeDeviceException(e.getMessage());
			} catch (Exception e) {
				// Every other failure to open the store or search it
				throw new InternalException(e.getMessage());
			}

			if (keys.length == 0) {
				throw new InternalException("Signing key for this"
						+ " transaction not found");
			}

			this.cachedSigningKey = new ASN1Integer(context, containerId, keys[0]);
		}

		return this.cachedSigningKey;
	}

	// Reads and removes the password cached in the volatile store for this policy
	private char[] getCachedPassword(PasswordPolicy ppm) {
		// With caching disabled no store access happens at all.
		if (!ppm.isCacheEnabled()) {
			return null;
		}

		char[] pin = null;
		try {
			// The password sits in the "volatile" store under the policy id as its alias, read
			// through that store's default protector.
			SecureStore mapper = KeyStoreManager.getKey("volatile", context, containerId);

			Protector engine = ProtectorFactory.getDefault(context, mapper.getStoreName());

			String[] aliases = new String[] {
					ppm.getPolicyId().toString()
			};
			DataItem[] params = mapper.readDataItems(aliases, engine);

			if (params.length == 0) {
				return null;
			}

			byte[] byteValue = params[0].getData();
			pin = new String(byteValue, "UTF-8").toCharArray();

			// The item is removed only after it was read and decoded, so a cached password serves
			// a single call; if reading or decoding throws, the item stays and null is returned.
			mapper.removeDataItems(aliases);
		} catch (Exception e) {
			return null;
		}

		// An empty decoded value is treated like a missing one, so callers only ever get null or a
		// non-empty array.
		if (pin != null
				&& pin.length != 0) {
			// password cached
			return pin;
		}

		return null;
	}

	@Override
	public String[] getAllowedStatuses() {
		LOG.debug("-->");
		LOG.debug("<-- " + ((this.allowedStatuses != null) ? this.allowedStatuses.length : -1) + " status returned");

		// A clone is returned so callers cannot change the statuses that setStatus checks against.
		return (this.allowedStatuses != null) ? this.allowedStatuses.clone() : null;
	}

	@Override
	public Date getDate() {
		return null;
	}

	@Override
	public Key getSigningKey() throws InternalException, UnsupportedDeviceException,
			UnsafeDeviceException {

		LOG.info("-->");
		long timestamp = System.currentTimeMillis();

		ASN1Integer key = loadSigningKey();
		LOG.debugFormat("--< returned in {} ms.", System.currentTimeMillis() - timestamp);

		return key;
	}

	@Override
	public boolean setStatus(String status,
			char[] signPassword,
			char[] sessionPassword,
			Parameter[] parameters) throws AuthenticationException,
			PasswordExpiredException, TransactionExpiredException, ServerVersionException,
			RemoteException, LostCredentialsException, InternalException,
			PasswordRequiredException, FingerprintAuthenticationRequiredException,
			ServerAuthenticationException, ServerOperationFailedException {

		LOG.info("-->");
		long timestamp = System.currentTimeMillis();

		if (LOG.isDebugEnabled()) {
			LOG.debug("--> keyId=" + keyId);
			LOG.debug("--> status=" + status);
		}
		// Status must be one of allowedStatuses and 1 to 128 characters; both passwords allow up
		// to 1000 characters. The last flag is false for status and true for the passwords, which
		// later code accepts as null. Parameters are checked against an empty filter. Any
		// ValidationException becomes IllegalArgumentException.
		try {
			// check status
			InputValidator.checkName(statusHolder, status, Arrays.<CharSequence>asList(this.allowedStatuses));
			// check status
			InputValidator.checkValue(statusHolder, "status", status.toCharArray(),
					CertifiedKeyPair.keyValueOf, 1, 128, false);
			// check signPassword
			InputValidator.checkValue(statusHolder, "signingPassword", signPassword,
					CertifiedKeyPair.keyApplication, 1, 1000, true);
			// check sessionPassword
			InputValidator.checkValue(statusHolder, "sessionPassword", sessionPassword,
					CertifiedKeyPair.keyApplication, 1, 1000, true);
			// check Parameters
			Vector<CharSequence> filter = new Vector<CharSequence>(0);
			InputValidator.checkParameters(statusHolder, parameters, filter, null, null, true);

		} catch (ValidationException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}

		// From here if any code throws the data built must be cleared.
		synchronized (syncLock) {
			// chars is a copy of signPassword, so wiping it in the finally blocks leaves the
			// caller's array intact. sessionPassword, by contrast, is zeroed in place further
			// down.
			char[] chars = null;
			SecretKeyData secretKeyData = null;
			Protector encKey = null;

			if (signPassword != null) {
				chars = Arrays.copyOf(signPassword, signPassword.length);
			}

			// Create the status message object
			JsonMap jsonStatus = new JsonMap();
			jsonStatus.put(STATUS_IDENTIFIER, status);
			jsonStatus.put("tds", tds);

			Policy signingKeyMeta;
			String jsonSignature;
			try {
				ASN1Integer signingKey = loadSigningKey();

				signingKeyMeta = signingKey.getKeyIdentifiers();
				boolean isBioPass = signingKeyMeta.getType()
						.equals(ProtectionPolicy.PolicyType.BIOPASSWORD.toString());
				boolean fingerprintEnabled = isBioPass
						&& (((BioPasswordPolicy)signingKeyMeta).getStatus() == BioPasswordPolicy.PasswordStatus.ENABLED);

				// When no signing password was given, a password policy falls back to the one-shot
				// cached password. Example: cache empty and BIOPASSWORD status not ENABLED gives
				// PasswordRequiredException; cache empty with the fingerprint enabled continues
				// with chars null.
				if (StoreDataUtils.isEmpty(chars)) {
					if (signingKeyMeta instanceof PasswordPolicy) {
						chars = getCachedPassword((PasswordPolicy)signingKeyMeta);
						if (chars == null) {
							if (!fingerprintEnabled) {
								// we do not have a password and the biometric is not enabled
								LOG.error("No password in cache, password is required");
								throw new PasswordRequiredException();
							}
							// biometric is enabled, just go on, password will be asked
							// by user authentication in that case
							LOG.debug("No password in cache but fingerprint is enabled, continue");
						}
					}
				}
				// The protector built from the policy and password unlocks the signing key's data
				// at getSecretKeyData below.
				encKey = ProtectorFactory.getProtector(context,
						containerId,
						signingKeyMeta,
						chars);

				LOG.debug("Verify lock type");
				// For a SILENT lock with a password or bio-password policy, an OTP from the key
				// with the OPPRO usage is sent with the device id through serverClient.sign before
				// local signing continues. For a bio-password policy the OTP uses the protector's
				// password instead of chars. The OTP and chars are zeroed whatever the outcome,
				// and a ServerUnsupportedOperationException is reported as
				// AuthenticationException.
				if (signingKeyMeta.getLockPolicy()
						.getType()
						.equalsIgnoreCase(LockPolicy.LockType.SILENT.name())) {
					LOG.debug("Lock type is silent");
					if (signingKeyMeta instanceof PasswordPolicy
							|| signingKeyMeta instanceof BioPasswordPolicy) {
						LOG.debug("Policy is password/Bio");
						char[] usage = SDKConstants.KEY_PROPERTY_USAGE_OPPRO;
						LOG.debug("Retrieve key with usage: " + new String(usage));
						Parameter[] params = {
								new Parameter("KeyUsage", usage)
						};

						SecretKeyData.KeyItemId[] keys = KeyStoreManager.getPersistentKey(context,
								containerId).findKeyItems(params);

						LOG.debug("Generate OTP");
						ASN1Integer otpKey = new ASN1Integer(context, containerId, keys[0]);

						if (signingKeyMeta instanceof BioPasswordPolicy) {
							chars = encKey.getPassword();
						}

						char[] otpSignature = ((HOTPGeneratorImpl)otpKey.getDefaultOTPGenerator()).getOTP(chars);
						LOG.debug("Get device ID");
						char[] deviceId = ContainerImpl.readSecureData(context, containerId, "deviceid");
						try {
							LOG.debug("Send request");
							this.serverClient.sign(new String(otpSignature),
									new String(deviceId),
									this.requestContext,
									this.secret.toCharArray(),
									"SYNCHRONOUS");
						} catch (ServerUnsupportedOperationException e) {
							LOG.errorCause("<-- ServerUnsupportedOperationException: oppro failure", e);
							throw new AuthenticationException(e.getMessage());
						} finally {
							if (otpSignature != null) {
								Arrays.fill(otpSignature, (char)0);
							}
							if (chars != null) {
								Arrays.fill(chars, (char)0);
							}
						}

					}
				}

				secretKeyData = signingKey.getSecretKeyData(encKey);
				// Increment the TX request counter
				Parameter[] keyProperties = secretKeyData.getParams();

				// A missing or unparseable KeyCounter leaves the count at 0. Example: a stored
				// "41" gives 42, which is written back into the key parameters and sent as
				// txcounter.
				Number count = 0L;
				try {
					char[] counterChars = (char[])ParameterUtils.getValue(
							keyProperties, "KeyCounter");
					count = Long.valueOf(String.valueOf(counterChars));
				} catch (Throwable t) {
					LOG.debug("Transaction counter not found in key parameters: " + t.getMessage());
				}
				String signatureAlgorithm;
				try {
					char[] signatureAlgorithmChars = (char[])ParameterUtils.getValue(
							keyProperties, "SignatureAlgorithm");
					signatureAlgorithm = String.valueOf(signatureAlgorithmChars);
				} catch (Throwable t) {
					LOG.debug("Transaction counter not found in key parameters: " + t.getMessage());
					signatureAlgorithm = null;
				}
				count = count.longValue() + 1;
				keyProperties = ParameterUtils.addParameter(keyProperties, new Parameter("KeyCounter",
						Long.toString(count.longValue()).toCharArray()));
				jsonStatus.put(TX_REQUEST_COUNTER, Long.toString(count.longValue()));
				// Store the updated counter with the key data
				secretKeyData.setParams(keyProperties);

				// The new counter is stored before signing, so a failure later in this call still
				// leaves the key's counter advanced.
				KeyStoreManager.getPersistentKey(context, containerId).updateKeyAlias(secretKeyData);
				RSAPrivateKey signatureKey = (RSAPrivateKey)secretKeyData.getKey();

				// Sign the JSON status
				String jsonStatusString = jsonStatus.toJSONString();

				// Versions that VersionUtils ranks after "v4" produce a compact JWS. The key's
				// SignatureAlgorithm value picks the algorithm from the map, falling back to PS256
				// when it is missing or unmapped. The JWS uses the shared provider and this
				// instance's SecureRandom.
				if (this.version != null
						&& VersionUtils.compare(this.version, "v4") > 0) {
					Map<String, JWSAlgorithm> algorithms = new HashMap<>();
					algorithms.put("1.2.840.113549.1.1.10", JWSAlgorithm.PS256);
					algorithms.put("1.2.840.113549.1.1.11", JWSAlgorithm.RS256);
					algorithms.put("1.2.840.113549.1.1.13", JWSAlgorithm.RS512);
					Payload payload = new Payload(jsonStatusString);
					JWSAlgorithm algorithm = algorithms.get(signatureAlgorithm);
					if (algorithm == null) {
						algorithm = JWSAlgorithm.PS256;
					}
					JWSHeader header = new JWSHeader.Builder(algorithm)
							.contentType("text/plain").build();
					JWSObject jo = new JWSObject(header, payload);
					RSASSASigner signer = new RSASSASigner(signatureKey);
					signer.getJCAContext().setProvider(CryptoProvider.getInstance().getProvider());
					signer.getJCAContext().setSecureRandom(this.secureRandom);
					jo.sign(signer);

					jsonSignature = jo.serialize();
				} else {
					// Older versions produce a CMS signature: "v1" and "v2", in any letter case,
					// pick their own scheme and anything else uses LATEST.
					CmsPayload content = new CmsPayload(jsonStatusString);

					SignatureScheme scheme;
					if (this.version.equalsIgnoreCase("v1")) {
						scheme = SignatureScheme.V1;
					} else if (this.version.equalsIgnoreCase("v2")) {
						scheme = SignatureScheme.V2;
					} else {
						scheme = SignatureScheme.LATEST;
					}

					String signatureType = "text/plain";
					CmsHeader header = new CmsHeader.Builder(scheme)
							.contentType(signatureType)
							.build();

					CmsObject cmsObject = new CmsObject(header, content);
					CmsSigner signer = new CmsSigner(signatureKey);
					signer.getContext().setProvider(CryptoProvider.getInstance().getProvider());
					cmsObject.sign(signer);

					jsonSignature = cmsObject.serialize();
				}

				if (LOG.isDebugEnabled()) {
					LOG.debug("TDS signature ok");
				}
			} catch (WipedKeyStoreException e) {
				// The exception mapping for signing: a wiped store becomes
				// LostCredentialsException, a policy that is not enabled becomes
				// PasswordRequiredException, and the password, fingerprint and authentication
				// exceptions pass through unchanged. Any other Throwable becomes
				// InternalException.
				LOG.errorCause("<-- WipedKeyStoreException: Cannot find device key", e);
				throw new LostCredentialsException("Content is not available");
			} catch (PasswordExpiredException e) {
				LOG.errorCause("<-- PasswordExpiredException: Password expired", e);
				throw e;
			} catch (PasswordRequiredException e) {
				throw e;
			} catch (FingerprintAuthenticationRequiredException e) {
				LOG.debug("<-- FingerprintAuthenticationRequiredException");
				throw e;
			} catch (ProtectionPolicyNotEnabledException e) {
				throw new PasswordRequiredException(e.getMessage());
			} catch (AuthenticationException e) {
				throw e;
			} catch (Throwable e) {
				LOG.errorCause("<-- ManagementException: Sign failure", e);
				throw new InternalException("Cannot sign message", e);
			} finally {
				// Runs on success and failure alike, clearing the protector, the decrypted key
				// data and the password copy; encKey is reused for the session key below.
				if (encKey != null) {
					encKey.clear();
				}
				if (secretKeyData != null) {
					secretKeyData.clear();
				}
				if (chars != null) {
					Arrays.fill(chars, (char)0);
				}
			}

			/* TRANSACTION AUTHENTICATION */
			AndroidDeviceInfoProvider dl = new AndroidDeviceInfoProvider(this.context);
			// OS name, OS version and device id go into the authentication data. The device id is
			// also the device argument of the final request.
			char[] os = dl.getValue("os");
			char[] osver = dl.getValue("osversion");
			char[] deviceid = ContainerImpl.readSecureData(context, containerId,
					"deviceid");

			String clientVersion =
					VersionUtils
							.getVersion(getClass(), "ac-txsign-android");

			// Build the authentication data
			AbstractMap<String, Object> authData = new JsonMap();
			// The signature, transaction id and client details are nested under "authnData", and
			// that wrapper is what gets encrypted.
			authData.put("secret", jsonSignature);
			authData.put("id", this.transactionId);
			authData.put("os", new String(os));
			authData.put("osver", new String(osver));
			authData.put("ver", this.version);
			authData.put("suite", this.suite);
			authData.put("cid", this.clientId);
			authData.put("cver", clientVersion);
			JsonMap mesg = new JsonMap();
			mesg.put("authnData", authData);

			// Load the session key used to encrypt the message
			Policy sessionKeyMeta = signingKeyMeta;
			// Until readPolicy succeeds this still refers to the signing policy, so the finally
			// block below clears whichever policy it holds.
			SecretKeyData[] sessionKeys = null;
			java.security.Key sessionKey;
			try {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Getting session key");
				}
				// The session key is the first item with the TXPROTECT usage. It is unlocked by a
				// protector built from that key's own policy and the sessionPassword.
				Parameter[] params = {
						new Parameter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_TXPROTECT)
				};
				SecretKeyData.KeyItemId[] aliases = KeyStoreManager.getPersistentKey(context, containerId).findKeyItems(params);
				Policy.PolicyId descriptor = KeyStoreManager.getPersistentKey(context,
						containerId).getPolicyIdOfKey(aliases[0]);
				sessionKeyMeta = keyStoreHelper.readPolicy(descriptor);

				encKey = ProtectorFactory.getProtector(context,
						containerId,
						sessionKeyMeta,
						sessionPassword);

				// Decipher the key
				sessionKeys = new SecretKeyData[] {
						KeyStoreManager.getPersistentKey(context, containerId).getKeyItem(aliases[0], encKey)};

				sessionKey = sessionKeys[0].getKey();
			} catch (AuthenticationException e) {
				// Rethrown with the remaining tries, so callers still see how many attempts are
				// left after a wrong session password.
				LOG.errorCause("<-- AuthenticationException: Password incorrect", e);
				throw new AuthenticationException(e.getMessage(), e.getRemainingTries());
			} catch (Throwable t) {
				LOG.errorCause("<-- ManagementException: No txprotect key", t);
				throw new InternalException("Cannot find txprotection key", t);
			} finally {
				if (sessionKeys != null) {
					SecretKeyData firstKey = sessionKeys[0];
					if (firstKey != null) {
						firstKey.clear();
					}
				}
				if (encKey != null) {
					encKey.clear();
				}
				if (sessionKeyMeta != null) {
					sessionKeyMeta.clear();
				}
				// The caller's sessionPassword array is zeroed here on every path.
				if (sessionPassword != null) {
					Arrays.fill(sessionPassword, (char)0);
				}
			}

			// Encrypt the authentication message with the session key
			String jsonEncrypt;
			try {
				// From "v5" on, the version and this instance's SecureRandom are passed to
				// encryption; older versions call it without options.
				if (VersionUtils.compare(this.version, "v5") >= 0) {
					Map<String, Object> options = new HashMap<>();
					options.put("version", this.version);
					jsonEncrypt = MessageCrypto.encrypt(mesg,
							sessionKey.getEncoded(), options, this.secureRandom);
				} else {
					jsonEncrypt = MessageCrypto.encrypt(mesg,
							sessionKey.getEncoded(), null);
				}
			} catch (Throwable t2) {
				LOG.errorCause("<-- ManagementExceptiopn: Message encryption failed", t2);
				throw new InternalException("Unable to encrypt request");
			}
			// Perform service call
			boolean result;
			try {
				// The encrypted message is sent with the device id, request context and secret;
				// the listed server exceptions are rethrown unchanged and the boolean result is
				// returned to the caller.
				result = this.serverClient.syncRequest(jsonEncrypt,
						String.valueOf(deviceid),
						this.requestContext,
						secret);
			} catch (ServerAuthenticationException
					| TransactionExpiredException
					| InternalException
					| RemoteException
					| ServerOperationFailedException e) {
				throw e;
			}
			LOG.debugFormat(new StringBuilder().append("--< ").append(result)
					.append(" returned in {} ms.").toString(),
					System.currentTimeMillis() - timestamp);
			return result;
		}
	}

	@Override
	public String toString() {
		// Returns the transaction data string unchanged.
		return this.tds;
	}
}
