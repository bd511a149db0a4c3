package com.fennevio.ia.internal;

import com.fennevio.ia.service.protectionpolicy.CounterLockPolicy;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;
import com.fennevio.ia.service.protectionpolicy.SilentLockPolicy;

import android.content.Context;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.manager.SDKConstants;
import com.nimbusds.jose.util.Base64;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import unnamed.JsonMap;
import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * Parses the protection policies sent by the server and verifies the key
 * confirmation message against the received message chunks.
 */
public class ProtectionPolicyHandler implements ProtocolHandler {

	public enum Status {
		SUCCESS,
		UNSUPPORTED_VERSION,
		UNSUPPORTED_ALGORITHM,
		UNSUPPORTED_DEVICE,
		UNSUPPORTED_DEVICE_VERSION,
		UNSUPORTED_DEVICE_STORE,
		INVALID_MESSAGE,
		ABORT,
		CANCEL,
	}	

	private static final Logger2 LOG = LoggerFactory.getLogger(ProtectionPolicyHandler.class);

	private static Charset charset = Charset.forName("UTF-8");

	private static final String CLIENT_VERSION_HISTORY = "PROPERTY_protocolVersionHistory";
	private static final String CLIENT_VERSION = "PROPERTY_provProtocolVersion";
	private static final String SERVER_ENTROPY = "serverEntropy";
	private static final String DEFAULT_PROP_VALUE = "default";
	private static final String SERVER_DOMAIN = "serverDomain";
	private static final String SERVER_CHANNEL = "serverChannel";
	private static final String TDS_AUTH_POLICY_ID = "tdsAuthPolicyId";
	private static final String TDS_CONTEXT = "tdsContext";
	private static final String USER_ID = "userId";
	private static final String DEVICE_ID = "deviceid";
	private static final String CREATION_DATE = "creationDate";
	private static final String EXPIRY_DATE = "PROPERTY_expiryDate";
	private static final String RENEWAL_DATE = "PROPERTY_renewalDate";
	private static final String SRV_SESSION_ID = "serversessionid";

	private boolean isTrue;

	private String mainValue = DEFAULT_PROP_VALUE;
	private String version = "v8";

	private String serverSessionId = null;
	private EventListener listener = null;

	private Parameter parameters[] = null;

	private Parameter cachedParameter = null;
	private ArrayList<Parameter> parameterList = null;

	private int tagCount = 0;

	private Context context = null;

	private ProtectionPolicy protectionPolicy = null;
	private PolicyStore dataStore = null;
	private StatusException lastError = null;

	private Vector<byte[]> chunks = new Vector<byte[]>();

	private int totalLength = 0;
	private String entropy = null;

	private List<char[]> valueChars = null;
	private List<String> keys = null;

	private byte[] keyBytes = null;
	private byte[] secretBytes = null;

	private ProtectionPolicy cachedPolicy = null;

	private Map<String, PolicyKey> policyCache = new HashMap<String, PolicyKey>();

	private byte[] derForm = null;

	private SecureRandom random = null;

	private long expiryTime = 0L;

	/**
	 * Constructs a new protection policy handler for the given context.
	 */
	public ProtectionPolicyHandler(final Context context) {
		this.context = context;
	}

	/**
	 * Builds the protection policy described by the given policy map.
	 */
	private  ProtectionPolicy parseProtectionPolicy(JsonMap asnj) throws StatusException, PolicySetupException, PolicyDataException {

		new DevicePolicy(null, null, null);
		ProtectionPolicy pp = null;
		String protectionType = (String) asnj.get("type");

		LOG.debug(new StringBuilder("ProtectionType ").append(protectionType)
				.toString());
		// If policy is a container, check for an existing policy first
		if (protectionType != null
				&& protectionType
						.equalsIgnoreCase("container")) {
			if (cachedPolicy != null) {
				return cachedPolicy;
			}
		}
		LockPolicy silentLockPolicy = null;
		NoLockPolicy noLockPolicy = new NoLockPolicy();
		JsonMap lp = (JsonMap) asnj
				.get("lockpolicy");
		// With no lockpolicy entry, NoLockPolicy is used. Missing or unparsable counter values
		// default to 6, and the initial delay defaults to 2.
		if (lp != null) {
			String lockPolicyType = (String) lp
					.get("type");
			try {
				if (lockPolicyType != null
						&& lockPolicyType
								.equalsIgnoreCase(LockPolicyTypes.Type.LOCK.name())) {
					LOG.debug("CounterLockPolicy");
					String maxCounterValue = (String) lp
							.get("maxcountervalue");
					int max = parseIntValue(maxCounterValue, 6);
					silentLockPolicy = new CounterLockPolicy(max);
				} else if (lockPolicyType != null
						&& lockPolicyType.equalsIgnoreCase(
								LockPolicyTypes.Type.DELAY.name())) {
					LOG.debug("DelayLockPolicy");
					String maxCounterValue = (String) lp
							.get("maxcountervalue");
					String initialDelaySecondValue = (String) lp
							.get("initialdelay");
					int max = parseIntValue(maxCounterValue,
							6);
					int initial = parseIntValue(initialDelaySecondValue,
							2);
					silentLockPolicy = new DelayLockPolicy(max, initial);
				} else if (lockPolicyType != null
						&& lockPolicyType.equalsIgnoreCase(
								LockPolicyTypes.Type.NOLOCK.name())) {
					LOG.debug("NoLockPolicy");
					silentLockPolicy = noLockPolicy;
				} else if (lockPolicyType != null
						&& lockPolicyType.equalsIgnoreCase(
								LockPolicyTypes.Type.SILENT.name())) {
					LOG.debug("SilentLockPolicy");
					silentLockPolicy = new SilentLockPolicy();
				} else {
					LOG.error("invalid lockPolicy format");
					throw new StatusException(
							"parseProtectionPolicy Lock policy type not supported",
							Status.INVALID_MESSAGE);
				}
			} catch (IllegalArgumentException e) {
				// Arguments rejected by the lock policy constructors are reported as
				// INVALID_MESSAGE, not ABORT.
				throw new StatusException(e.getMessage(), Status.INVALID_MESSAGE);
			}

		} else {
			LOG.debug("NoLockPolicy");
			silentLockPolicy = noLockPolicy;
		}
		final char[] sigPassword = (char[]) ParameterUtil.findValue(parameters,
				"sigPassword");

		if (protectionType != null
				&& (protectionType
						.equalsIgnoreCase("password") || protectionType
						.equalsIgnoreCase("passworddevice"))) {

			LOG.debug("PasswordPolicy");
			try {
				pp = new PasswordPolicy(context, serverSessionId,
						null, null, silentLockPolicy, sigPassword);
			} catch (PolicySetupException e) {
			
				throw new StatusException(e.getMessage(),
					e, Status.ABORT);
			}

		} else if (protectionType != null
				&& protectionType
						.equalsIgnoreCase("device")) {
			LOG.debug("DevicePolicy");
			pp = new DevicePolicy(null,
					null, silentLockPolicy);
		} else if (protectionType != null && protectionType.equals("devicelockorpassword")) {
			DeviceCapabilityChecker dm = new DeviceCapabilityChecker(context);
			char[] deviceLock = null;
			try {
				deviceLock = dm.getCapability("devicelock");
				if (deviceLock != null && "devicelock".equalsIgnoreCase(String.valueOf(deviceLock))) {
					pp = new DevicePolicy(null, null,
							silentLockPolicy);
				} else {
					pp = new PasswordPolicy(context, serverSessionId,
							null, null, silentLockPolicy, sigPassword);

				}
			} catch (PolicySetupException e) {
			
				throw new StatusException(e.getMessage(),
					e, Status.ABORT);		
			}
		} else if (protectionType != null
				&& protectionType
						.equalsIgnoreCase("biometricorpassword")) {

			JsonMap bioPolicy = (JsonMap) asnj
					.get("biopolicy");

			// The biopolicy entry is optional. If it is present, its modality must be "fp",
			// ignoring case.
			if (bioPolicy != null) {

				String modality = (String) bioPolicy
						.get("modality");

				if (modality == null) {
					throw new StatusException(
							"parseProtectionPolicy modality is not defined",
							Status.INVALID_MESSAGE);
				} else if (!modality
						.equalsIgnoreCase("fp")) {
					throw new StatusException(
							new StringBuilder(
									"parseProtectionPolicy modality type: ")
									.append(modality).append(" not supported")
									.toString(),
							Status.INVALID_MESSAGE);
				}
			}
			DeviceCapabilityChecker dm = new DeviceCapabilityChecker(context);

			char[] fingerprintCapable = null;
			try {
				fingerprintCapable = dm.getCapability("fingerprintcapable");

				// The fips_strict parameter forces a password policy even on a fingerprint-capable
				// device.
				if (cachedParameter != null
						&& new String(cachedParameter.getValue())
								.equalsIgnoreCase("fips_strict")) {
					pp = new PasswordPolicy(context, serverSessionId,
							null, null, silentLockPolicy, sigPassword);
				} else if (fingerprintCapable != null
						&& "fingerprintcapable"
								.equalsIgnoreCase(String
										.valueOf(fingerprintCapable))) {
					final BiometricPolicy bioPolicy1 = new BiometricPolicy(context,
							serverSessionId, null, null,
							silentLockPolicy, sigPassword);
					pp = bioPolicy1;
					boolean isRequired = false;
					char[] requiredPower = (char[]) ParameterUtil.findListValue(
							parameterList, "enableBioAuthentication");
					// Biometric authentication stays disabled unless the value is "true", ignoring
					// case. An absent value also leaves it disabled.
					if (requiredPower != null) {
						isRequired = Boolean.valueOf(
								new String(requiredPower)).booleanValue();
					}
					bioPolicy1.setBioAuthenticationEnabled(isRequired);
				} else {
					pp = new PasswordPolicy(context, serverSessionId,
							null, null, silentLockPolicy, sigPassword);
				}
			} catch (PolicySetupException e) {
			
				throw new StatusException(e.getMessage(),
					e, Status.ABORT);		
			}
		} else if (protectionType != null) {
			LOG.error(new StringBuilder("invalid Policy type : ")
					.append(protectionType).toString());
			throw new StatusException(
					"parseProtectionPolicy policy type not supported",
					Status.INVALID_MESSAGE);
		} else {
			LOG.error("No Policy type defined ");
			throw new StatusException(
					"parseProtectionPolicy policy type not supported",
					Status.INVALID_MESSAGE);
		}

		if (pp instanceof PasswordPolicy) {
			final PasswordPolicy pp1 = (PasswordPolicy) pp;
			JsonMap pwPolicy = (JsonMap) asnj
					.get("passwordpolicy");
			// With no cachingpolicy entry, caching is on with a timeout of 30. If the entry
			// exists, it must hold both "enabled" and "timeout". Otherwise unboxing throws
			// NullPointerException instead of StatusException.
			Long policyCacheDuration = 30L;
			boolean enableCache;
			if (pwPolicy == null) {
				throw new StatusException(
						"parseProtectionPolicy no password policy defined",
						Status.INVALID_MESSAGE);
			}

			JsonMap cacheP = (JsonMap) asnj
					.get("cachingpolicy");
			if (cacheP != null) {
				enableCache = ((Boolean) cacheP
						.get("enabled")).booleanValue();
				policyCacheDuration = (Long) cacheP
						.get("timeout");

			} else {
				enableCache = true;
			}
			String minLen = (String) pwPolicy
					.get("minlength");

			String maxLen = (String) pwPolicy
					.get("maxlength");

			pp1.setPasswordRequired(true);
			pp1.setPasswordChangeable(true);

			// The max length must be set before the restriction block, because the max counts
			// there default to it. With no maxlength, the limit is 10, so each unset max count
			// also becomes 10.
			pp1.setMinLength(parseIntValue(minLen, 6));
			pp1.setMaxLength(parseIntValue(maxLen, 10));

			String lockPolicy = silentLockPolicy.getType();

			// A silent lock always disables password caching, whatever cachingpolicy says.
			if (lockPolicy
					.equals(LockPolicyTypes.Type.SILENT.name())) {
				LOG.debug("Disable password caching in Silent lock");
				pp1.setCachingEnabled(false);
			} else {
				pp1.setCachingEnabled(enableCache);
			}
			pp1.setCacheTimeout(policyCacheDuration.intValue());
			// Accepted timeouts run from 0 to 300 inclusive. Anything outside that range rejects
			// the policy as INVALID_MESSAGE.
			if ((pp1.getCacheTimeout() < 0) || (pp1.getCacheTimeout() > 300)) {
				LOG.error("invalid policy cache timeout");
				throw new StatusException(
						"parseProtectionPolicy invalid policy cache timeout defined",
						Status.INVALID_MESSAGE);

			}

			JsonMap json = (JsonMap) pwPolicy
					.get("restriction");

			if (json != null) {
				String min_UpCase = (String) json
						.get("minUpperCase");
				String min_LowCase = (String) json
						.get("minLowerCase");
				String min_Alpha = (String) json
						.get("minAlpha");
				String min_Numeric = (String) json
						.get("minNumeric");
				String min_NonAlpha = (String) json
						.get("minNonAlpha");
				String pwd_MaxUpCase = (String) json
						.get("maxUpperCase");
				String pwd_MaxLowCase = (String) json
						.get("maxLowerCase");
				String max_Alpha = (String) json
						.get("maxAlpha");
				String pwd_MaxNumeric = (String) json
						.get("maxNumeric");
				String pwd_MaxNonAlpha = (String) json
						.get("maxNonAlpha");

				pp1.setMinUpperCase(parseIntValue(min_UpCase,
						1));

				pp1.setMinLowerCase(parseIntValue(min_LowCase,
						0));
				pp1.setMinAlpha(parseIntValue(min_Alpha,
						1));

				pp1.setMinNumeric(
						parseIntValue(min_Numeric, 0));

				pp1.setMinNonAlpha(parseIntValue(min_NonAlpha,
						1));
				int maxLength = pp1.getMaxLength();

				pp1.setMaxUpperCase(parseIntValue(
						pwd_MaxUpCase, maxLength));
				pp1.setMaxLowerCase(parseIntValue(pwd_MaxLowCase,
						maxLength));

				pp1.setMaxAlpha(parseIntValue(max_Alpha, maxLength));
				
				pp1.setMaxNumeric(parseIntValue(pwd_MaxNumeric, maxLength));
				pp1.setMaxNonAlpha(parseIntValue(pwd_MaxNonAlpha, maxLength));
			} else {
				LOG.debug("no restriction");
			}

			JsonMap historyPolicy = (JsonMap) pwPolicy
					.get("historypolicy");

			if (historyPolicy != null) {
				String historyMax = (String) historyPolicy
						.get("maxHistory");
				String minAge = (String) historyPolicy
						.get("minAge");
				String maxAge = (String) historyPolicy
						.get("maxAge");

				pp1.setMaxHistory(
						parseIntValue(historyMax, 0));
				pp1.setMinAge(parseIntValue(minAge, 0));
				// Under a silent lock, maxAge is forced to 0 and the server's value is ignored.
				if (pp.getLockPolicy().getType()
						.equals(LockPolicyTypes.Type.SILENT.name())) {
					pp1.setMaxAge(0);
				} else {
					pp1.setMaxAge(parseIntValue(maxAge, 0));
				}
			}
			pp1.validate();

		}

		// A policy without an id has not been stored yet. Any failure from the store, runtime
		// errors included, becomes ABORT.
		if (pp.getPolicyId() == null) {
			LOG.debug("Storing new protection policy");
			try {
				pp = dataStore.addPolicy(pp.getType(), pp.getLockPolicy(),
						pp.getData());
			} catch (Throwable e) {
			
				throw new StatusException(
					"Unable to add protection policy", e, Status.ABORT);		
			}
		}
		return pp;
	}

	/**
	 * Checks the server's message hash against the collected chunks and, on a match, stores the
	 * server-supplied properties. Returns an empty string on success or a failure response; errors
	 * inside the main body are reported this way instead of being thrown.
	 */
	private  String generateKeyConfirmation(ProtocolMessage message, char[] sigPass,
			String digAlgo) {

		String header = null;
	
		Status status = Status.SUCCESS;
		String msg = null;

		try {
			String hashedNonce;
			try {
				final AbstractMap map = message.getFields();
				header = (String) map.get(SRV_SESSION_ID);
				hashedNonce = (String) map.get("messagehash");
			} catch (Throwable t) {
				throw new StatusException(Status.INVALID_MESSAGE);
			}

			LOG.debug(new StringBuilder("Check if key with usage ").append(
					new String(SDKConstants.KEY_PROPERTY_USAGE_OPPRO))
					.append(" exist").toString());

			checkProtectionKey();

			// concatenate the messageChunks
			if (chunks == null || ((chunks.size() % 2) != 0)) {
				throw new StatusException(Status.INVALID_MESSAGE);
					
			}

			// totalLength must equal the summed chunk lengths. If it is smaller, arraycopy throws
			// and the outer catch reports ABORT. If it is larger, the trailing zero bytes are
			// hashed too.
			byte[] message64 = new byte[this.totalLength];
			int index = 0;
			for (int i = 0; i < this.chunks.size(); i++) {
				final byte[] bytes = this.chunks.get(i);
				System.arraycopy(this.chunks.get(i), 0, message64, index,
						bytes.length);
				index += bytes.length;
			}

			// The 32-byte SHA-256 digest is Base64-encoded to 44 characters before it is compared
			// with the "messagehash" field.
			try {
				final MessageDigest md = MessageDigest.getInstance("SHA-256",
						CryptoProvider.NAME);
				md.update(message64);
				message64 = md.digest();
				if (LOG.isDebugEnabled())
					LOG.debug(new StringBuilder("Generated ").append(
							message64.length).append(" byte hash").toString());
			} catch (Throwable t) {
			
				throw new StatusException(
					"Cannot hash message data", Status.ABORT);		
			}

			// A missing "messagehash" throws NullPointerException here. The outer catch turns that
			// into ABORT, not INVALID_MESSAGE.
			if (!hashedNonce.equals(Base64.encode(message64)
					.toString())) {
				throw new StatusException(
						"Verification failed",
						Status.INVALID_MESSAGE);
					
			} else {
				LOG.info("OK! Hash matches server.");
				// keys and valueChars are filled in lockstep, so every key added needs a matching
				// value at the same index.
				valueChars = new ArrayList<char[]>();
				keys = new ArrayList<String>();

				// The first three properties come from the parameters array. The rest come from
				// parameterList.
				addParameterProperty(parameters, SERVER_DOMAIN,
						SERVER_DOMAIN, false, true);

				addParameterProperty(parameters, SERVER_CHANNEL,
						SERVER_CHANNEL, false, true);

				addParameterProperty(parameters, TDS_CONTEXT,
						TDS_CONTEXT, true, true);

				final Parameter[] params = parameterList
						.toArray(new Parameter[parameterList.size()]);

				addParameterProperty(params, TDS_AUTH_POLICY_ID,
						TDS_AUTH_POLICY_ID, false, true);

				addParameterProperty(params, DEVICE_ID, DEVICE_ID,
						false, false);

				addParameterProperty(params, USER_ID, USER_ID, false, true);

				addParameterProperty(params, CREATION_DATE,
						CREATION_DATE, false, true);

				// The protocol version and its history both start out as digAlgo.
				keys.add(CLIENT_VERSION);
				valueChars.add(digAlgo.toCharArray());
				keys.add(CLIENT_VERSION_HISTORY);
				valueChars.add(digAlgo.toCharArray());
				if (cachedParameter != null) {
					keys.add(cachedParameter.getId());
					valueChars.add(cachedParameter.getValue());

				}

				// Only -1 skips the dates; the field default of 0 still writes both. Expiry and
				// renewal get the same formatted value.
				if (expiryTime != -1L) {
					addProperty(EXPIRY_DATE, DateFormatter.format(expiryTime));
					addProperty(RENEWAL_DATE, DateFormatter.format(expiryTime));
				}

				// A null entropy throws here, before storeProperties runs, and the confirmation
				// ends as ABORT.
				keys.add(SERVER_ENTROPY);
				valueChars.add(entropy.toCharArray());

				storeProperties(keys, valueChars);

				// The session's container and the "hid_device" container receive the same status.
				new ContainerStatus(context, serverSessionId).setStatus(52);

				new ContainerStatus(context, "hid_device").setStatus(52);

				msg = "OK";
			}
		} catch (StatusException e) {
			LOG.error(new StringBuilder("exception: ").append(e.toString())
					.toString());
			msg = e.getMessage();
			status = e.getStatus();
		} catch (Throwable t) {
			LOG.error(new StringBuilder("exception :").append(t.toString())
					.toString());
			msg = t.getMessage();
			status = Status.ABORT;
		}

		String answer = "";
		// lastError is set only on failure. The response carries the serversessionid read from the
		// message, or null if reading the fields failed.
		if (status != Status.SUCCESS) {

			lastError = new StatusException(msg, status);

			answer = createResponse(
					"generateKeyConfirmation", header, sigPass,
					status, msg, null, null);
		}

		if (LOG.isDebugEnabled())
			LOG.debug(new StringBuilder().append(
					"generateKeyConfirmation").append(
					" done").toString());

		return answer;

	}
	
	/**
	 * Null, empty or non-numeric input yields the default and logs an error instead of throwing.
	 * Integer.parseInt does not trim, so both "6.5" and " 6" fall back to the default.
	 */
	private static int parseIntValue(final String value, final int defaultIntegerValue)
	{
	    int iop = defaultIntegerValue;
	    try
	    {
	        iop = Integer.parseInt(value);
	    }
	    catch (final Throwable t)
	    {
	        LOG.error(new StringBuilder("Cannot parse value [").append(value).append("] -- using default value!").toString());
	    }
	    
	    return iop;
	}

}
