/*
 * Runs the device side of an elliptic-curve key establishment. It reads the server's request map,
 * opens the secure store, rebuilds the server's public point, and performs ECDH with a freshly
 * generated local key pair. From the shared secret it derives a 64-byte MAC key and a 32-byte
 * encryption key, stores both in the secure store and also keeps them in the aesKey and mkdk
 * fields. It then encrypts a response carrying the local public point and device details with the
 * MAC key. Parsing failures become INVALID_MESSAGE, and later failures become ABORT unless a
 * ProtocolException names its own code; any failure yields an error response instead and is saved
 * in lastException.
 */
package com.fennevio.ia.internal;

import android.content.Context;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.manager.SDKConstants;
import com.nimbusds.jose.util.Base64;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;
import unnamed.JsonMap;
import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * Keeps per-exchange state in its fields (message id, server entropy, derived keys, last error),
 * so successive calls on one instance share that state.
 */
public class KeyEstablishment implements ProtocolHandler {
	private static final Logger2 logger = LoggerFactory.getLogger(KeyEstablishment.class);
	private static Charset charset = Charset.forName("UTF-8");

	/**
	 * Canonical spelling of the default operation mode; an incoming opmode matching it in any case
	 * is replaced by this value.
	 */
	private String defaultOpMode = "default";
	/*
	 * Key establishment protocol version.
	 */
	private String protocolVersion = "v8";
	private String storeName = null;
	/**
	 * Searched only for the optional txProtectionPassword.
	 */
	private Parameter[] parameters = null;
	private Parameter opmodeParameter = null;
	/**
	 * Source of the optional serialNumber and of containerId and containerFriendlyName, which the
	 * response needs as non-null values.
	 */
	private ArrayList<Parameter> extraParameters = null;
	/**
	 * Echoed back as a decimal string in the response; keeps its previous value when an incoming
	 * message has no messageid.
	 */
	private int messageId = 0;
	private Context context = null;
	private KeyContainer secureStore = null;
	private SecureStoreSession storeSession = null;
	/**
	 * Set only when a response fails, holding the same result code and message used for the error
	 * response.
	 */
	private ProtocolException lastException = null;
	/**
	 * Cleared, together with bufferCount, at the start of each key establishment response.
	 */
	private Vector<byte[]> pendingBuffers = new Vector<>();
	private int bufferCount = 0;
	private String serverEntropy = null;
	private List<String> messages = null;

	/**
	 * Receives the encoded bytes of the 64-byte MAC key, not of the 32-byte encryption key.
	 */
	private byte[] aesKey = null;
	/**
	 * Receives the encoded 32-byte encryption key after it has been stored under the label mkdk.
	 */
	private byte[] mkdk = null;
	private SecureRandom random = null;


	/**
	 * SUCCESS is the only value that lets the encrypted response be returned; every other value
	 * produces an error response carrying that code.
	 */
	public enum ResultCode {
		SUCCESS,
		UNSUPPORTED_VERSION,
		UNSUPPORTED_ALGORITHM,
		UNSUPPORTED_DEVICE,
		UNSUPPORTED_DEVICE_VERSION,
		UNSUPORTED_DEVICE_STORE,
		INVALID_MESSAGE,
		ABORT,
		CANCEL
	}

	/**
	 * Takes the parsed server message plus client-side values and returns the encrypted response
	 * string, or the result of buildErrorResponse when a failure is caught inside. On the success
	 * path clientEntropy is zeroed in place, so callers must not reuse it afterwards.
	 */
	private String buildKeyEstablishmentResponse(ProtocolMessage contents, final char[] clientSessionId, final byte[] clientEntropy, final char[] payload, final char[] pushId, final char[] deviceFriendlyName) {

		String msg;
		ResultCode rescode = ResultCode.SUCCESS;
		AbstractMap<String, Object> msgMap = new HashMap<String, Object>();
		String messageString = null;
		String serverSessionIdReceived = null;

		// in case of an exception, these arrays will be filled with '\0'
		byte[] eKey = null;
		byte[] hmacKey = null;
		char[] rxPasswordCopy = null;

		try {
			String opmode = null;
			boolean isFips = true;
			String xPublicKey;
			String yPublicKey;
			String keyId;
			String ktyPublicKey;
			String crvPublicKey;
			String kidPublicKey;
			String algPublicKey;
			String keyUsage;
			String keyAuthPolicy;
			String keyChannel;
			KeyContainer om;
			Long expiryDate;

			try {
				pendingBuffers.clear();
				bufferCount = 0;

				Map<String, Object> map = contents.getContent();

				serverSessionIdReceived = (String)map.get("serversessionid");
				// The id may be a number or a string because it passes through toString;
				// non-numeric text throws NumberFormatException and is reported as
				// INVALID_MESSAGE.
				Object messageIdValue = map.get("messageid");
				if (messageIdValue != null) {
					messageId = Integer.parseInt(messageIdValue.toString());
				}
				serverEntropy = (String)map.get("serverentropy");
				if (serverEntropy == null) {
					throw new ProtocolException("Missing server entropy in message", ResultCode.INVALID_MESSAGE);
				}
				random = null;

				// get Key Derivation function
				KeyDerivation keyDerivationAlgorithm = KeyDerivation.getInstance();

				// set Key Derivation's RNG
				keyDerivationAlgorithm.setRandom(getRandom());

				// Matching is case-insensitive and the value is rewritten to its lowercase form,
				// e.g. FIPS_Strict becomes fips_strict; an absent opmode leaves opmode null and
				// isFips true.
				if (map.containsKey("opmode")) {
					opmode = (String)map.get("opmode");
					if (opmode.equalsIgnoreCase("fips_devbinding")) {
						opmode = "fips_devbinding";
					} else if (opmode.equalsIgnoreCase("fips_strict")) {
						opmode = "fips_strict";
						isFips = false;
					} else if (opmode.equalsIgnoreCase(defaultOpMode)) {
						opmode = defaultOpMode;
					} else {
						throw new ProtocolException("Unknown operation mode", ResultCode.INVALID_MESSAGE);
					}
				}
				if (opmode != null) {
					// opmodeParameter is replaced only when the message carries an opmode, so
					// otherwise an earlier value survives.
					opmodeParameter = new Parameter("opmode", opmode.toCharArray());
				}
				// init SecureStore
				SecureStore.initialize(context, storeName, isFips);
				try {
					storeSession = new DefaultSecureStoreSession(context, storeName);
					secureStore = storeSession.open(StoreOpenMode.DEFAULT);
					Map<String,String> hints = new HashMap<String,String>();
					hints.put("passwordExpiryCheck", "false");
					SecureStore store = SecureStore.getInstance(context, storeName);
					store.setProperties(hints);

					logger.info("SecureStore is ready");

				} catch (Throwable ex) {
					throw new SecureStoreException("SecureStore failure", ex);
				}

				// get key properties
				JsonMap jsonMap =  (JsonMap)map.get("key");
				xPublicKey = (String)jsonMap.get("x");
				yPublicKey = (String)jsonMap.get("y");
				keyId = (String)jsonMap.get("label");
				ktyPublicKey = (String)jsonMap.get("kty");
				crvPublicKey = (String)jsonMap.get("crv");
				kidPublicKey = (String)jsonMap.get("kid");
				algPublicKey = (String)jsonMap.get("alg");
				keyUsage = (String)jsonMap.get("keyusage");
				keyAuthPolicy = (String)jsonMap.get("authpolicy");
				keyChannel = (String)jsonMap.get("channel");

				// get properties of new secure key container
				JsonMap ppmap = (JsonMap)map.get("protectionpolicy");
				String containerType = (String)ppmap.get("type");
				// A null type passes; only the value container, in any case, is rejected.
				if (containerType != null) {
					if (containerType.equalsIgnoreCase("container")) {
						throw new ProtocolException("Protection policy type cannot be container in key establishement", ResultCode.INVALID_MESSAGE);
					}
				}

				om = getKeyContainer(ppmap);
				// A missing key or protectionpolicy map, or an expirydate stored as another type
				// than Long, fails through a null dereference or cast and so also becomes
				// INVALID_MESSAGE.
				expiryDate = (Long)map.get("expirydate");

				if (expiryDate == null) {
					throw new ProtocolException("Missing expiry date in message", ResultCode.INVALID_MESSAGE);
				}

				checkExpiryDate(expiryDate.longValue());
			} catch (Throwable ex) {
				// any failure while reading the message is reported as an invalid message
				throw new ProtocolException(ex.getMessage(), ResultCode.INVALID_MESSAGE);
			}

			// get device and operating system information


			char[] osName = null;
			char[] osVersion = null;
			char[] keystore = null;
			char[] devicelocale = null;
			char[] deviceManufacturer = null;
			char[] deviceModel = null;
			char[] isRooted = null;
			char[] isFPEnabled = null;
			char[] serialNumber = null;
			char[] containerId = null;
			char[] containerFriendlyName = null;
			char[] deviceSN = null;

			// This block has no catch of its own: failures here reach the outer handlers and
			// become ABORT, unless a ProtocolException carries another code.
			try {
				// get device and operating system information
				DeviceInfo objectStore = new AndroidDeviceInfo(context);
				osName = objectStore.getProperty("os");
				osVersion = objectStore.getProperty("osversion");
				keystore = objectStore.getProperty("keystore");
				devicelocale = objectStore.getProperty("devicelocale");
				deviceManufacturer = objectStore.getProperty("manufacturer");
				deviceModel = objectStore.getProperty("model");
				isRooted = objectStore.getProperty("isrooted");
				isFPEnabled = objectStore.getProperty("fingerprintcapable");
				// The serial number is optional and is written to the store only when present.
				serialNumber = (char[]) ParameterUtils.getValue(extraParameters, "serialNumber");

				// store serial number into SecureStore
				if (serialNumber != null) {
					SecureStore store = SecureStore.getInstance(context, storeName);
					store.setSerialNumber(serialNumber);
				}

				// device serial number
				deviceSN = DataUtils.toChars(getDeviceSerialNumber());

				BigInteger x = new Base64(xPublicKey).decodeToBigInteger();
				BigInteger y = new Base64(yPublicKey).decodeToBigInteger();

				// build a public key from ECC parameters
				logger.info("Get server public key");

				KeyFactory ecKeyFactory = KeyFactory.getInstance("ECDH", CryptoProvider.providerName);
				ECPoint w = new ECPoint(x, y);

				// The curve is looked up by the crv name from the message, and the same name
				// drives the local key generation, so both keys lie on one curve.
				ECParameterSpec ecParamSpec = BaseProvider.getInstance().getCurveParameters(crvPublicKey);

				ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(w, ecParamSpec);
				ECPublicKey ecPublicKey = (ECPublicKey) ecKeyFactory.generatePublic(ecPublicKeySpec);
				logger.info("Get server ECC public key (rebuilt)");


				// generate local Diffie-Hellman key pair based on the supplied
				// parameters
				ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec(crvPublicKey);
				KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ECDH", CryptoProvider.providerName);
				keyPairGenerator.initialize(ecGenParameterSpec, getRandom());
				KeyPair keyPair = keyPairGenerator.generateKeyPair();

				// generate shared secret
				KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH", CryptoProvider.providerName);
				keyAgreement.init(keyPair.getPrivate());
				// true marks this as the last phase; two-party ECDH has only one.
				keyAgreement.doPhase(ecPublicKey, true);
				byte[] sharedSecret = keyAgreement.generateSecret("AES").getEncoded();

				String keyDerivationAlgorithmName = "A256CBC-HS512";

				byte[] keyDerivationAlgorithm_ = keyDerivationAlgorithmName.getBytes(charset);
				byte[] deviceSN_ = new String(deviceSN).getBytes(charset);
				// Client id then server id, concatenated as text: client c1 and server s9 give
				// c1s9; a null server id is appended as the text null.
				byte[] sessionIds = (new StringBuilder()).append(new String(clientSessionId)).append(serverSessionIdReceived).toString().getBytes(charset);

				boolean v1 = protocolVersion.equalsIgnoreCase("v1");
				byte[] message;
				// Only versions v1 and v2 use the raw UTF-8 payload bytes; every other version,
				// including the default v8, first decodes the payload through CryptoProvider.
				if (!v1 && !protocolVersion.equalsIgnoreCase("v2")) {
					String payloadStr = new String(payload);
					message = CryptoProvider.getInstance().decode(payloadStr);
				} else {
					message = new String(payload).getBytes(charset);
				}

				// generate the encryption and authentication keys
				byte[] countermeasure = ProtocolMessage.deriveKey("SHA-512", sharedSecret, keyDerivationAlgorithm_, clientEntropy, deviceSN_, sessionIds, message);

				// deriveKey takes the shared secret, algorithm name, client entropy, device
				// serial, session ids and payload in that order; its output must hold at least 96
				// bytes, since bytes 0-63 become the MAC key and bytes 64-95 the encryption key,
				// or the copies throw.
				hmacKey = new byte[64];
				System.arraycopy (countermeasure, 0, hmacKey, 0, 64);

				SecretKeySpec macKey = new SecretKeySpec(hmacKey, "AESHMAC");
				aesKey = macKey.getEncoded();

				// get the optional transaction protection password
				char[] tableToUse = (char[]) ParameterUtils.getValue(parameters, "txProtectionPassword");
				// The password is copied so the finally block can zero the copy instead of the
				// caller's parameter array; a missing password leaves the copy null.
				if (tableToUse != null) {
					rxPasswordCopy = new char[tableToUse.length];
					System.arraycopy(tableToUse, 0, rxPasswordCopy, 0, tableToUse.length);
				}





				// store the HMAC key with its properties
				List<KeyProperty> props = new ArrayList<KeyProperty>();
				// kid, authpolicy, channel and keyusage must be present, since toCharArray on a
				// missing value throws and the exchange aborts.
				props.add(new KeyProperty("KeyId", kidPublicKey.toCharArray()));
				props.add(new KeyProperty("KeyAuthenticationPolicy", keyAuthPolicy.toCharArray()));
				props.add(new KeyProperty("KeyChannel", keyChannel.toCharArray()));
				props.add(KeyProperties.create("KeyExtractable", Integer.valueOf(0)));
				props.add(KeyProperties.create("KeyAlgorithm", "AES"));
				props.add(KeyProperties.create("KeyFormat", "RAW"));
				// The MAC key is stored under the server-supplied label with the message's expiry
				// date and the protection-policy container om.
				storeKey(keyId, keyUsage.toCharArray(), expiryDate.longValue(), macKey, props, om, rxPasswordCopy);

				// store the encryption key in the SecureStore

				eKey = new byte[32];
				System.arraycopy (countermeasure, 64, eKey, 0, 32);

				SecretKeySpec enckey = new SecretKeySpec(eKey, "AES");
				// The encryption key uses the fixed label mkdk and internal usage, with no extra
				// properties.
				storeKey("mkdk", SDKConstants.KEY_PROPERTY_USAGE_INTERNAL, expiryDate.longValue(), enckey, null, om, rxPasswordCopy);
				mkdk = enckey.getEncoded();

				// clean up all intermediate keys now used only to generate
				// symmetric keys
				Arrays.fill(sharedSecret, (byte)0);
				Arrays.fill(keyDerivationAlgorithm_, (byte)0);
				Arrays.fill(clientEntropy, (byte)0);
				Arrays.fill(deviceSN_, (byte)0);
				Arrays.fill(sessionIds, (byte)0);
				Arrays.fill(message, (byte)0);
				Arrays.fill(countermeasure, (byte)0);

				// prepare the key establishment response

				String kty = ktyPublicKey;
				String crv = crvPublicKey;
				ECPublicKey sessionPublicKey = (ECPublicKey)keyPair.getPublic();
				// The response carries the local public point, not the server's, while kty, crv,
				// alg and kid are echoed from the request.
				String xSession = Base64.encode(sessionPublicKey.getW().getAffineX()).toString();
				String ySession = Base64.encode(sessionPublicKey.getW().getAffineY()).toString();

				Map<String, Object> keyMap = new JsonMap();
				keyMap.put("kty", kty);
				keyMap.put("crv", crv);
				keyMap.put("x", xSession);
				keyMap.put("y", ySession);
				keyMap.put("alg", algPublicKey);
				keyMap.put("kid", kidPublicKey);

				JsonMap responseMapPayload = new JsonMap();
				responseMapPayload.put("key", keyMap);
				responseMapPayload.put("version", protocolVersion);
				if (opmode != null) {
					responseMapPayload.put("opmode", opmode);
				}
				responseMapPayload.put("action", "keyestablishmentresponse");
				responseMapPayload.put("serversessionid", serverSessionIdReceived);
				responseMapPayload.put("clientsessionid", new String(clientSessionId));
				responseMapPayload.put("messageid", Integer.toString(messageId));

				Map<String, Object> deviceInfo = new JsonMap();
				// Each device value must be non-null here, including pushId and deviceFriendlyName
				// from the caller, since new String on a null array throws and ends in ABORT.
				deviceInfo.put("os", new String(osName));
				deviceInfo.put("osversion", new String(osVersion));
				deviceInfo.put("keystore", new String(keystore));
				deviceInfo.put("manufacturer", new String(deviceManufacturer));
				deviceInfo.put("model", new String(deviceModel));
				deviceInfo.put("isrooted", new String(isRooted));
				deviceInfo.put("isfpenabled", new String(isFPEnabled));
				deviceInfo.put("pushid", new String(pushId));
				deviceInfo.put("devicesn", new String(deviceSN));
				deviceInfo.put("devicefriendlyname", new String(deviceFriendlyName));
				deviceInfo.put("locale", new String(devicelocale));

				Map<String, Object> containerInfo = new JsonMap();
				// containerId and containerFriendlyName come from extraParameters and are subject
				// to the same non-null requirement.
				containerId = (char[]) ParameterUtils.getValue(extraParameters, "containerId");
				containerFriendlyName = (char[]) ParameterUtils.getValue(extraParameters, "containerFriendlyName");

				containerInfo.put("containerid", new String(containerId));
				containerInfo.put("containerfriendlyname", new String(containerFriendlyName));

				deviceInfo.put("containerinfo", containerInfo);

				responseMapPayload.put("deviceinfo", deviceInfo);

				// msgMap is passed to MessageEncryptor alongside the payload map and repeats the
				// session ids, device serial and key.
				msgMap.put("version", protocolVersion);
				msgMap.put("action", "keyestablishmentresponse");
				msgMap.put("serversessionid", serverSessionIdReceived);
				msgMap.put("clientsessionid", new String(clientSessionId));
				msgMap.put("devicesn", new String(deviceSN));
				msgMap.put("key", keyMap);


				// opmode is also added to the header depending on the protocol version
				if (compareVersions(protocolVersion, "v7") != -1) {
					msgMap.put("opmode", opmode);
				}

				try {
					// The 64-byte MAC key bytes are the key handed to MessageEncryptor; any
					// failure is logged and mapped to ABORT.
					messageString = MessageEncryptor.encrypt(responseMapPayload, macKey.getEncoded(), msgMap, getRandom());
				} catch (Throwable ex) {
					logger.error(new StringBuilder("Message encryption failed: ").append(ex.toString()).toString());
					throw new ProtocolException(ResultCode.ABORT);
				}
				msg = "OK";

			} finally {
				// Runs on every exit from the block, so the key halves and the password copy are
				// zeroed even after a failure.
				if (hmacKey != null) {
					Arrays.fill(hmacKey, (byte)0);
				}
				if (eKey != null) {
					Arrays.fill(eKey, (byte)0);
				}

				// clean up the password copy

				if (!DataUtils.isEmpty((Object) rxPasswordCopy)) {
					Arrays.fill(rxPasswordCopy, (char)0);
				}
			}
		} catch (ProtocolException ex) {
			logger.error(new StringBuilder("exception: ").append(ex.toString()).toString());
			// A ProtocolException keeps its own result code and message.
			rescode = ex.getResultCode();
			msg = ex.getMessage();
		} catch (Throwable ex) {
			logger.error(new StringBuilder("exception :").append(ex.toString()).toString());
			// Anything else, such as a failure in device info, cryptography or key storage, is
			// reported as ABORT with the exception's message.
			rescode = ResultCode.ABORT;
			msg = ex.getMessage();
		}

		// On failure the partial result is dropped and replaced by an error response that names
		// the server session id if it was read before the failure.
		if (rescode != ResultCode.SUCCESS) {
			messageString = null;
			lastException = new ProtocolException(msg, rescode);
			messageString = buildErrorResponse("keyestablishmentresponse", serverSessionIdReceived, clientSessionId, rescode, msg, null, null);
		}

		logger.info(new StringBuilder().append("keyestablishmentresponse").append(" done").toString());
		return messageString;
	}
}
