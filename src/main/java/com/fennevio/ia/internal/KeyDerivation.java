/*
 * Derives a symmetric key from a provisioning server's key derivation request, stores it with its
 * attributes, and answers with an encrypted proof message. deriveKey reads algorithm and key
 * parameters from the request payload. It builds an input block from the label, shared secret,
 * passcode, session ids, nonce and length, and has CryptoEngine derive the key bytes with the
 * instance salt. It then assembles either AES or OTP attributes and stores the key under a
 * protector built from the protection policy. The reply is an HMAC of the label keyed by the new
 * key, encrypted against the supplied certificate; failures become a Result, are kept in failure
 * and produce an error response.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;

import android.content.Context;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.manager.SDKConstants;
import com.nimbusds.jose.util.Base64;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.JsonArray;
import unnamed.JsonMap;

/**
 * Holds the per-instance state that deriveKey reads (salt, protocol version, message id, session
 * parameters, store owner and context) and records the last failure.
 */
public class KeyDerivation implements ProvisioningProtocol {

    /** this enumeration is used internally  to convey the reaosn why the derivation could not be comleted
     *
     */
    public enum Result {
        SUCCESS,
        UNSUPPORTED_VERSION,
        UNSUPPORTED_ALGORITHM,
        /**
         * Raised when the key store reports an UnsupportedDeviceException.
         */
        UNSUPPORTED_DEVICE,
        UNSUPPORTED_DEVICE_VERSION,
        UNSUPORTED_DEVICE_STORE,
        /**
         * Used for a missing expiry date and for any ServerProtocolException, including bad OTP
         * parameters.
         */
        INVALID_MESSAGE,
        /**
         * Covers store failures, invalid passwords, response encryption failures and any
         * unexpected throwable.
         */
        ABORT,
        /**
         * Raised when the user cancels the password prompt while the key is stored.
         */
        CANCEL;

    }

    private static final Logger LOG = LoggerFactory.getLogger(KeyDerivation.class);

    /** Set when the lock policy of the derived key is silent. */
    private boolean silentLock;

	/**
	 * Sent back as a decimal string in the messageid field of the response payload.
	 */
	private int messageId = 0;

    private ProtectionPolicy policy = null;

    /**
     * Set to the message and Result of a failed derivation; left unchanged when deriveKey
     * succeeds.
     */
    private DerivationException failure = null;

    private int counter = 0;

    private List<String> parameters = null;

	/**
	 * Handed to CryptoEngine.deriveKey as the salt alongside the info block.
	 */
	private byte[] salt = null;

    /**
     * Used to encode both the label and the passcode and session-id text.
     */
    private static Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Written into both response maps, and its comparison with "v7" is passed to
     * CryptoEngine.deriveKey.
     */
    private String VERSION = "v8";

    /**
     * Together with context, selects the KeyStoreManager instance that receives the key.
     */
    private String ownerName = null;

    /**
     * Searched for a "sigPassword" entry that becomes the password of an enabled password policy.
     */
    private Parameter[] sessionParams = null;

	private Context context = null;

	/**
	 * Derives the key described by the request, stores it and returns the
	 * encrypted key derivation response, or an error response on failure.
	 */
	private String deriveKey(final Request value, final char[] clientSessionId,
			final byte[] secret, final byte[] cert) {
		// Declared before the try block because the catch and finally blocks and the error
		// response read them; serverSessionId stays null if parsing fails before it is read.
		String response = null; //NOSONAR
        Result result = Result.SUCCESS;	 // NOSONAR
		String message = null;
		String serverSessionId = null;
		byte[] otp = null; //NOSONAR
		byte[] keyValue = null; //NOSONAR
		char[] operation = null;
		try {
            final AbstractMap values = value.getPayload();
			serverSessionId = (String) values.get("serversessionid");
            LOG.debug("Processing alg parameters");
			final AbstractMap sessionAlgoParameters = (JsonMap) values.get("algparameters");
			final String nonce = (String) sessionAlgoParameters.get("nonce");
			final String prf = (String) sessionAlgoParameters.get("prf");
			final byte[] nonceBytes = CryptoEngine.getInstance().
					decode(nonce);
			// derivedkeylength is treated as a byte count: it is multiplied by 8 for the info
			// block and later bounds the truncated key.
			final int keyLength = ((Long) sessionAlgoParameters.get(
					"derivedkeylength")).intValue();
			LOG.debug("Processing key parameters");
			final AbstractMap sessionKeyParameters = (JsonMap) values.get("keyparameters");
			final String name = (String) sessionKeyParameters.get("kid");
			final String label = (String) sessionKeyParameters.get("label");
			final byte[] labelBuf = label.getBytes(UTF_8);
			final String type = (String) sessionKeyParameters.get("kty");
			String usage = (String) sessionKeyParameters.get("keyusage");
			final Boolean extractable = (Boolean) sessionKeyParameters.get(
					"extractable");
			// A missing extractable flag means not extractable; the attribute stores 1 or 0 rather
			// than a boolean.
			final boolean flag = extractable == null ? false : extractable;
			final Integer extractableFlag = flag ? 1 : 0;
			// Usage is lower-cased so it matches the stored KeyUsage; absent usage defaults to the
			// OTP usage constant, which sends the key down the OTP attribute branch.
			if (usage != null) {
                usage = usage.toLowerCase();
			} else {
                usage = new String(SDKConstants.KEY_PROPERTY_USAGE_OTP);
			}
			final Long expiryDate = (Long) sessionKeyParameters.get("expirydate");
			// The expiry date is required and is checked before any key material is produced.
			if (expiryDate == null) {
				throw new DerivationException("Missing expiry date in message",
                        Result.INVALID_MESSAGE);
			}
			checkExpiryDate(expiryDate.longValue());
			LOG.debug("  Key id: ".concat(String.valueOf(name)));
			LOG.debug("  Key label: ".concat(label));
			LOG.debug("  Key type: ".concat(String.valueOf(type)));
			final String authPolicy = (String) sessionKeyParameters.get("authpolicy");
			final String channel = (String) sessionKeyParameters.get("channel");
			List keyAttrs;
			final ProtectionPolicy keyPolicy;
			final JsonMap protectionPolicy = (JsonMap) sessionKeyParameters.get(
					"protectionpolicy");
			if (protectionPolicy == null) {
				LOG.debug("Protection policy for OTP not specified, default to" +
						" device policy with no lock");
				keyPolicy = new DevicePolicy(new NoLock());
			} else {
                keyPolicy = parseProtectionPolicy(protectionPolicy);
			}
		    // Only the silent lock type sets silentLock; nothing here clears it, so it stays true
		    // for later keys handled by this instance.
		    if (keyPolicy.getLockPolicy().getType().equals(LockPolicy
                    .Type.SILENT.name())) {
				LOG.debug("AES key, lock policy is silent");
                this.silentLock = true;
			}
			LOG.debug("Generating OTP key");
			// The passcode and both session ids are joined as text, UTF-8 encoded and appended to
			// the shared secret to form concatBytes.
			final char[] passcode = SecureArrays.toChars(getPasscodeSource());
			final String tempOTP;
			tempOTP = new String(passcode) + new String(clientSessionId)
					+ serverSessionId;
			final byte[] tempOTPBytes = tempOTP.getBytes(UTF_8);
			byte[] concatBytes = new byte[secret.length +
			                              tempOTPBytes.length];
		    System.arraycopy(secret, 0, concatBytes, 0, secret
		    		.length);
		    System.arraycopy(tempOTPBytes, 0, concatBytes, secret
					.length, tempOTPBytes.length);
		    // Key length in bits as a minimal big-endian two's-complement array: 32 bytes gives
		    // 256 bits, encoded as {0x01, 0x00}; 16 bytes gives 128, encoded as {0x00, 0x80}
		    // because of the sign bit.
		    final byte[] keyLengthBits = BigInteger.valueOf(keyLength << 3)
		    		.toByteArray();
			// info = label || 0x00 || secret and ids || nonce || key length in bits
			final byte[] info = new byte[concatBytes.length +
			                             labelBuf.length + 1 + nonceBytes
			                             .length + keyLengthBits.length];
			// Each copy starts where the previous one ended, so the offsets must follow the layout
			// order exactly.
			System.arraycopy(labelBuf, 0, info, 0, labelBuf.length);
			info[labelBuf.length] = 0;
			System.arraycopy(concatBytes, 0, info, labelBuf.length + 1,
					concatBytes.length);
			System.arraycopy(nonceBytes, 0, info, labelBuf.length + 1
					+ concatBytes.length, nonceBytes.length);
			System.arraycopy(keyLengthBits, 0, info, labelBuf.length + 1
					+ concatBytes.length + nonceBytes.length,
					keyLengthBits.length);
			// Rounds the requested length up to a multiple of 32 bytes: 20 gives one block of 32,
			// while 40 gives two blocks, 64. The derived buffer can therefore be longer than
			// keyLength.
			int keyLengthBytes = keyLength / 32
					+ (keyLength % 32 > 0 ? 1 : 0);
			keyLengthBytes = keyLengthBytes << 5;
			// Hyphens in the prf name are turned into underscores, so "a-b" becomes "a_b", before
			// the engine looks it up.
			keyValue = CryptoEngine.getInstance().
					deriveKey(prf.replaceAll("-", "_"),
							KeyDerivation.this.compareVersion(VERSION, "v7"),
							info, KeyDerivation.this.salt, keyLengthBytes);
			// The AES key spec wraps the full rounded-up buffer, not the truncated length.
			final SecretKeySpec aesKey = new SecretKeySpec(keyValue,
					"AES");
			// The derivation inputs are wiped as soon as the key bytes exist.
			Arrays.fill(info, (byte) 0);
			Arrays.fill(nonceBytes, (byte) 0);
		    LOG.debug("Storing OTP key");
			keyAttrs = new ArrayList();
			// Any usage other than the OTP and OPPRO constants is stored as a plain AES key; those
			// two read the otpparameters block instead.
			if (!new String(SDKConstants.KEY_PROPERTY_USAGE_OTP)
					.equalsIgnoreCase(usage)
					&& !usage.equalsIgnoreCase(new String(SDKConstants
							.KEY_PROPERTY_USAGE_OPPRO))) {
                keyAttrs.add(KeyAttributes.create("KeyAlgorithm",
						"AES"));
			} else {
				final AbstractMap aesOTPParams = (JsonMap) values
						.get("otpparameters");
				// Only the first entry of the pipe-separated list is used, so "totp|hotp" selects
				// "totp".
				final String otpType = ((String) aesOTPParams.get(
						"supportedalgs")).split(
						"\\|")[0];
				// An IllegalArgumentException while building attributes becomes a
				// ServerProtocolException, which the outer catch reports as INVALID_MESSAGE.
				try {
					final AbstractMap otpTypeParams = (JsonMap) aesOTPParams
							.get(otpType);
					keyAttrs.add(KeyAttributes.create("StandardVersion",
							Long.valueOf(1L)));
					if (otpType.equals("hotp")) {
						LOG.debug("Storing OTP key counter ");
						// HOTP wraps the counter in OtpCounter, whereas the OCRA branch stores the
						// raw counter value.
						keyAttrs.add(KeyAttributes.create("Counter",
								OtpCounter.valueOf(((Long) otpTypeParams
										.get("counter")).longValue())));
						keyAttrs.add(KeyAttributes.create("CodeDigits",
								otpTypeParams.get("codeDigits")));
						keyAttrs.add(KeyAttributes.create("AddCheckSum",
								Boolean.toString(((Boolean) otpTypeParams.
										get("addCheckSum"))
										.booleanValue())));
						keyAttrs.add(KeyAttributes.create("TrucationOffset",
								otpTypeParams.get("truncationOffset")));
						keyAttrs.add(KeyAttributes.create("KeyOTPAlgo",
								"hotp"));
						keyAttrs.add(KeyAttributes.create("KeyAlgorithm",
								"HOTP"));
					} else if (otpType.equals("totp")) {
						keyAttrs.add(KeyAttributes.create("TimeStepX",
								otpTypeParams.get("timestep")));
						keyAttrs.add(KeyAttributes.create("StartTimeT0",
								otpTypeParams.get("startime")));
						keyAttrs.add(KeyAttributes.create("CodeDigits",
								otpTypeParams.get("codeDigits")));
						keyAttrs.add(KeyAttributes.create("AddCheckSum",
								Boolean.toString(((Boolean) otpTypeParams
										.get("addCheckSum"))
										.booleanValue())));
						keyAttrs.add(KeyAttributes.create("TrucationOffset",
								otpTypeParams.get("truncationOffset")));
						keyAttrs.add(KeyAttributes.create("KeyOTPAlgo",
								"totp"));
						keyAttrs.add(KeyAttributes.create("KeyAlgorithm",
								"TOTP"));
					} else if (otpType.equals("ocra")) {
						final String clientOcraSuite = (String) otpTypeParams.
								get("clientOCRASuite");
						if (clientOcraSuite != null) {
							keyAttrs
									.add(KeyAttributes.
											create("OCRASuiteClient",
											clientOcraSuite));
						}
						keyAttrs.add(KeyAttributes.create("OCRASuiteServer",
                                otpTypeParams.get("serverOCRASuite")));
						keyAttrs
							.add(KeyAttributes.create("KeyOTPAlgo",
                                    "ocra"));
						keyAttrs.add(KeyAttributes.create("Counter",
								otpTypeParams.get("counter")));
				        keyAttrs.add(KeyAttributes.create("KeyAlgorithm",
                                "OCRA"));
					} else {
						// Any other algorithm name aborts before anything is stored.
						throw new DerivationException(
								"Unsupported OTP algorithm: ".concat(otpType),
								Result.UNSUPPORTED_ALGORITHM);
					}
				} catch (final IllegalArgumentException e) {
					throw new ServerProtocolException(e.getMessage());
				}
				final JsonArray pushModes = (JsonArray) aesOTPParams
						.get("modes");
				// Only the four listed challenge and signature modes are kept, comma-joined in
				// input order; ["SIGNATURE","X","CHALLENGE_RESPONSE"] gives
				// "SIGNATURE,CHALLENGE_RESPONSE". If none match, an empty string is still stored.
				if (pushModes != null && pushModes.size() > 0) {
					final StringBuilder modes = new StringBuilder();
                    String separator = "";
					for (int i = 0; i < pushModes.size(); i++) {
						String mode = (String) pushModes.get(i);
						if ("CHALLENGE_RESPONSE"
								.equals(mode)
								|| "MUTUAL_CHALLENGE_RESPONSE"
										.equals(mode)
								|| "SIGNATURE"
										.equals(mode)
								|| "SIGNATURE_SERVER_AUTHENTICATION"
                                        .equals(mode)
                                ) {
							modes.append(separator);
							separator = ",";
							modes.append(mode);
						}
					}
					keyAttrs
							.add(KeyAttributes.create(
									"OTPAuthenticationModes", modes
									.toString()));
				}
			}
			keyAttrs.add(KeyAttributes.create("KeyId", name));
			keyAttrs.add(KeyAttributes.create("KeyLength", Integer.valueOf(keyLength)));
			keyAttrs.add(KeyAttributes.create("KeyExtractable", extractableFlag));
			keyAttrs.add(KeyAttributes.create("KeyFormat", "RAW"));
			if (authPolicy != null) {
				keyAttrs.add(KeyAttributes.create("KeyAuthenticationPolicy",
						authPolicy));
			}
			if (channel != null) {
				keyAttrs.add(KeyAttributes.create("KeyChannel", channel));
			}
			// The password is copied so the finally block can wipe this copy without touching the
			// array held in sessionParams.
			final char[] sigPassword = (char[]) ParameterLookup.find(sessionParams,
                    "sigPassword");
			if (sigPassword != null) {
				operation = new char[sigPassword.length];
				System.arraycopy(sigPassword, 0, operation, 0, sigPassword
						.length);
			}
			// Only an enabled password policy receives the password, which is null when no
			// sigPassword was supplied.
			if (keyPolicy instanceof PasswordPolicy
					&& ((PasswordPolicy) keyPolicy).getState().equals(
                            PasswordPolicy.State.ENABLED)) {
				((PasswordPolicy) keyPolicy).setPassword(operation);
			}
			final char[] usageChars = usage.toCharArray();
			final long expiry = expiryDate.longValue();
			if (LOG.isDebugEnabled()) {
				LOG.debug("-->");
			}
			// Store failures are mapped: cancel gives CANCEL, an unsupported device gives
			// UNSUPPORTED_DEVICE, and an invalid password or any other throwable gives ABORT. A
			// DerivationException passes through unchanged.
			try {
				final char[] keyUsage = String.valueOf(usageChars).toLowerCase().
						toCharArray();
				LOG.debug(new StringBuilder().append("Storing ").
						append(label).append(" key with ").append(keyPolicy
								.getName()).append(" protector").
								toString());
				final Long timestamp = Long.valueOf(System.currentTimeMillis());
				final KeyProtector cipherMode = this.createProtector(keyPolicy,
						operation);
				// Common attributes (label, usage, expiry, creation time) come first, followed by
				// the algorithm-specific ones collected above.
				List attributeList = new ArrayList();
		        attributeList.add(KeyAttributes.create("KeyLabel", label));
		        attributeList.add(KeyAttributes.create("KeyUsage",
		        		keyUsage));
				attributeList.add(KeyAttributes.create("KeyExpiryDate",
                        Long.valueOf(expiry)));
				attributeList.add(KeyAttributes.create("KeyCreationDate",
						timestamp));
				attributeList.addAll(keyAttrs);
				final KeyAttribute[] attributes = (KeyAttribute[]) attributeList.
        				toArray(new KeyAttribute[attributeList.size()]);
				KeyStoreManager.getInstance(context,
						ownerName).
						storeKey(label, attributes, aesKey, keyValue,
								cipherMode);
			} catch (final PasswordCancelledException e) {
				throw new DerivationException(e.getMessage(), Result.CANCEL);
			} catch (final UnsupportedDeviceException e) {
				throw new DerivationException(e.getMessage(),
						Result.UNSUPPORTED_DEVICE);
			} catch (final DerivationException e) {
				throw e;
			} catch (final InvalidPasswordException e) {
				throw new DerivationException(new StringBuilder()
						.append("Password invalid for ").append(label).append(": ")
						.append(e.getMessage()).toString(), e, Result.ABORT);
			} catch (final Throwable e) {
				throw new DerivationException("Unable to store ".concat(label),
						e, Result.ABORT);
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("--<");
			}
			LOG.debug("Formatting key derivation response");
			// Unlike the inner header map, the payload also carries messageid, the key's own kid
			// and the proof value.
			final JsonMap payload = new JsonMap();
			payload.put("version", VERSION);
			payload.put("action", "keyderivationresponse");
			payload.put("serversessionid", serverSessionId);
	        payload.put("clientsessionid",
					new String(clientSessionId));
	        payload.put("messageid",
                    Integer.toString(this.messageId));
			payload.put("kid", name);
			otp = keyValue;
			// The key used for the proof is cut to keyLength: 20 requested bytes derive 32 and use
			// the first 20. When no cut is needed, otp is the same array as keyValue, and the
			// finally block wipes it twice.
			if (keyLength < keyLengthBytes) {
				otp = new byte[keyLength];
				System.arraycopy(keyValue, 0, otp, 0, keyLength);
			}
			final String algName = CryptoEngine.PROVIDER;
			// The SHA3-256 digest is only used for its 32-byte length, which equals the
			// HMAC-SHA256 output, so doFinal fills digestBytes exactly.
			final MessageDigest digest = MessageDigest.getInstance(
					"SHA3-256", algName);
			// SHA3-256
			final Mac hmac = Mac.getInstance("HmacSHA256", algName);
			// HMAC_SHA256
			hmac.init(new SecretKeySpec(otp, "HmacSHA256"));
			// key label
			hmac.update(labelBuf, 0, labelBuf.length);
			final byte[] digestBytes = new byte[digest.getDigestLength()];
			hmac.doFinal(digestBytes, 0);
			// The response value is the Base64 of HMAC-SHA256 over the label bytes, keyed with the
			// possibly truncated key.
			payload.put("response", Base64.encode(
                    digestBytes)
					.toString());

			// The kid here is taken from the request header, not from the key parameters.
			final AbstractMap inner = new HashMap<>();

			inner.put("version", VERSION);
			inner.put("action", "keyderivationresponse");
			inner.put("serversessionid", serverSessionId);
			inner.put("clientsessionid", new String(clientSessionId));
			inner.put("kid", value.getHeader().get("kid"));

			try {
				// Any encryption failure is logged and turned into ABORT, even though the key has
				// already been stored.
				response = MessageEncryptor.encrypt(payload,
						cert, inner, this.getSecureRandom());
			} catch (final Throwable t) {
				LOG.error(new StringBuilder().append("Message encryption failed: ")
                        .append(t.toString()).toString());
				throw new DerivationException(Result.ABORT);
			}
			message = "OK";
		} catch (final ServerProtocolException e) {
			LOG.error(new StringBuilder().append("exception: ").append(e.toString()).
                    toString());
			result = Result.INVALID_MESSAGE;
			message = e.getMessage();
		} catch (final DerivationException e) {
			LOG.error(new StringBuilder().append("exception: ").append(e.toString()).
                    toString());
			result = e.getResult();
			message = e.getMessage();
		} catch (final Throwable t) {
			LOG.error(new StringBuilder().append("exception :").append(t.toString()).
                    toString());
			result = Result.ABORT;
			message = t.getMessage();
		} finally {
			// Runs on success and on failure, so derived key bytes and the password copy never
			// outlive the call.
			if (keyValue != null) {
				Arrays.fill(keyValue, (byte) 0);
			}
			if (otp != null) {
				Arrays.fill(otp, (byte) 0);
			}
			if (!SecureArrays.isEmpty((Object) operation)) {
				Arrays.fill(operation, '\0');
			}
		}
		// On failure, the Result and message are kept in failure, and the encrypted response is
		// replaced by an error response that may carry a null serverSessionId.
		if (result != Result.SUCCESS) {
			failure = new DerivationException(message, result);
            response = buildErrorResponse("keyderivationresponse",
                    serverSessionId, clientSessionId,
					result, message, null, null);
		}
		LOG.debug(new StringBuilder().append("keyderivationresponse").append(" done").
                toString());
		// Returns either the encrypted derivation response or the error response built above.
		return response;
	}

}
