/*
 * Runs the client side of a multi-step provisioning exchange that creates and stores keys in a
 * secure container. Each call to execute parses one server blob, negotiates the protocol version
 * and hands off by action to key establishment, container customization, key derivation, key
 * generation or key confirmation. Key establishment must come first: it restarts the exchange
 * record, sets the server entropy that seeds the random generator, and derives the session key and
 * secondary key used by later steps. Each handler returns a response string; on failure it sets
 * clientError and returns an error response, and execute then resets the container and throws. Key
 * confirmation hashes every recorded request/response pair, compares the hash with the server's,
 * and stores the collected properties; release wipes key material and clears cached protectors.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import android.content.Context;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.beans.ProgressEvent;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.beans.PasswordPromptEvent;
import com.fennevio.ia.service.beans.PasswordPromptResult;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.manager.SDKConstants;
import com.nimbusds.jose.PlainHeader;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.PlainJWT;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.UUID;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.JsonArray;
import unnamed.JsonMap;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.Security;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Client operation executor that provisions PKI tokens.
 */
public class PkiTokenPlugin implements ClientOperationExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(PkiTokenPlugin.class);

    /**
     * compareVersions drops the first character and parses the rest as a number, so every version
     * constant must be one letter followed by decimal digits.
     */
    private static final String PROTOCOL_V1 = "v1";

    private static final String PROTOCOL_V2 = "v2";

    private static final String PROTOCOL_V3 = "v3";

    private static final String PROTOCOL_V4 = "v4";
    private static final String PROTOCOL_V8 = "v8";
    /**
     * Under v1 this replaces the runtime server subject DN, and for v1 to v4 the DN's UTF-8 bytes
     * take the place of the server subject key id in the key derivations.
     */
    private static final String V1_SERVER_SUBJECT_DN = "CN=MyGatewaySSLSubject";
    private static final String UTF_8 = "UTF-8";
    private static final String DEVICE_ID = "deviceid";
    private static final String PROVISIONING_SCRIPT = "PROVISIONING_SCRIPT";
    private static final String PKI_TOKEN = "pki.token";
    private static final String PROVISION = "provisioning";

    private static final String USER_ID = "userId";
    private static final String SERVER_SUBJECT_DN = "serverSubjectDn";

    private static final String SERVER_SUBJECT_KEY_ID = "serverSubjectKeyId";
    private static final String CLIENT_SESSION_ID = "clientSessionId";
    private static final String PUSH_ID = "pushid";

    private static final String SECRET = "secret";
    private static final String PSS = "pss";

    private static final String DEVICE_TYPE_CODE = "deviceTypeCode";

    private static final String DEVICE_FRIENDLY_NAME = "deviceFriendlyName";

    private static final String PROTOCOL_VERSION = "protocolVersion";

    private static final String CONTAINER_ID = "containerId";


    /**
     * The single charset for every string-to-bytes conversion that feeds the exchange record and
     * the key derivation inputs, so both sides hash and derive over the same bytes.
     */
    private static Charset charset = Charset.forName(UTF_8);
    /**
     * Starts at v8 and may be replaced from the runtime protocolVersion in initialize. Each
     * message overwrites it with the lower of v8 and the server's header version. It is echoed in
     * every response, and its comparison with v7 picks the opmode header and the derivation
     * variant.
     */
    private String compatibleProtocolVersion = PROTOCOL_V8;
    /**
     * Built as "hid_" plus the runtime containerId, or null when that parameter is absent; every
     * key store, protector and policy call in this class takes it.
     */
    private String containerName = null;
    private EventListener eventListener = null;
    private Parameter[] accessParameters = null;
    private ArrayList<Parameter> runtimeParameters = null;
    /**
     * Incremented once per execute call of the pki.token type and sent as messageid in every
     * normal and error response, so the first server message is answered with messageid "1".
     */
    private int executionCount = 0;
    private Context context = null;
    /**
     * Set by a handler when it builds an error response, or by execute when a step throws; execute
     * throws it after the step instead of returning parameters.
     */
    private PluginException clientError = null;
    private int state = 0;
    /**
     * Parallel to valueList: the alias at index i names the value at index i. Both lists are
     * created fresh in confirmKey before addParameter or addProperty can use them.
     */
    private List<String> names = null;
    /**
     * The 64-byte MAC key derived during key establishment. While it is null, incoming blobs are
     * parsed without a key and error responses are sent as unsecured JWTs; once set, both are
     * encrypted.
     */
    private byte[] sessionKey = null;
    /**
     * The 32-byte key stored as "mkdk" during key establishment; deriveKey uses it as the key
     * material for every derived OTP key.
     */
    private byte[] secondaryKey = null;
    /**
     * Protectors cached by policy id string, so each policy prompts for a password or updates its
     * hash once per plugin lifetime; release clears the policies and protectors and empties the
     * map.
     */
    private Map<String, Protector> protectors = new HashMap<>();
    private static final String CLIENT_VERSION_HISTORY = "PROPERTY_protocolVersionHistory";
    private static final String CLIENT_VERSION = "PROPERTY_provProtocolVersion";
    private static final String SERVER_ENTROPY = "serverEntropy";
    private static final String SERVER_DOMAIN = "serverDomain";
    private static final String SERVER_CHANNEL = "serverChannel";
    private static final String TDS_AUTH_POLICY_ID = "tdsAuthPolicyId";
    private static final String TDS_CONTEXT = "tdsContext";
    private static final String CREATION_DATE = "creationDate";
    private static final String EXPIRY_DATE = "PROPERTY_expiryDate";
    private static final String RENEWAL_DATE = "PROPERTY_renewalDate";
    private static final String SRV_SESSION_ID = "serversessionid";
    /**
     * Opmode value accepted case-insensitively from the server alongside the two fips values.
     */
    private String defaultOpMode = "default";
    /**
     * Set in key establishment when the server sends an opmode. parseProtectionPolicy reads it so
     * that fips_strict forces a password policy over a biometric one, and confirmKey stores it
     * under the parameter's own id.
     */
    private Parameter opmodeParameter = null;
    /**
     * Pending data
     */
    private Vector<byte[]> pendingData = new Vector<byte[]>();
    /**
     * Pending data length
     */
    private int pendingLength = 0;
    /**
     * Taken from the key establishment payload, which fails without it. It personalizes the random
     * generator and is stored as the serverEntropy property on confirmation, where a null value
     * would end confirmation with an error.
     */
    private String serverEntropy = null;
    /**
     * Value list
     */
    private List<char[]> valueList = null;
    /**
     * Silent Lock Mode
     */
    private boolean silentMode;
    /**
     * Current protected store
     */
    private Policy currentStore = null;
    /**
     * Device Serial Number
     */
    private byte[] deviceSn = null;
    /**
     * Secure Random Generator
     */
    private SecureRandom random = null;
    /**
     * Minimum expiry date that needs to be set
     */
    private long minExpiry = 0;



    /**
     * Simple function to log and raise event with some information about action and its execution progress.
     *
     * @param operation
     *            - the value that describes which action is currently executed by plugin
     * @param percent
     *            - string value that indicates the progress of the action execution
     */
    private void raiseProgressEvent(String operation, String percent) {
        // Without a listener nothing is raised; the percent strings are labels passed through
        // unchanged, and the step order in execute decides their sequence.
        if (eventListener != null) {
            Parameter[] params = { new Parameter("message", operation.toCharArray()),
                    new Parameter("percent", percent.toCharArray()), new Parameter("level", "INFO".toCharArray()) };
            eventListener.onEventReceived(new ProgressEvent(params));
        }
    }

    /**
     * Simple function to log and handle the errors during storing key data for further usage.
     *
     * @param keyName
     *            - key name/label
     * @param keyUsage
     *            - key usage
     * @param keyExpiryDate
     *            - key expiry date
     * @param key
     *            - key
     * @param keyExtraData
     *            - additional key data
     * @param keyBackupSubProtector
     *            - key backup protector
     * @param storePassword
     *            - password for storage access
     * @throws PluginException
     *             if the key cannot be stored
     */
    private void storeKey(final String keyName, final char[] keyUsage, final long keyExpiryDate, final Key key, final List<Parameter> keyExtraData, final Policy keyBackupSubProtector, final char[] storePassword) throws PluginException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("-->");
        }
        try {
            // Usage is lowercased so that later KeyUsage lookups match whatever case the server
            // sent.
            char[] keyUsageLowercased = String.valueOf(keyUsage).toLowerCase().toCharArray();
            LOGGER.debug("Storing " + keyName + " key with " + keyBackupSubProtector.getType() + " protector");
            final Long keyCreationDate = System.currentTimeMillis();
            // The protector is obtained before the attributes are built. A password prompt or
            // cancel therefore happens before anything is stored, and a second key under the same
            // policy reuses the cached protector without a new prompt.
            final Protector protectorForKeyAndCredsToBeStored = createProtector(keyBackupSubProtector, storePassword);

            // The four standard attributes come first and the caller's extras are appended after
            // them, so the extras follow KeyLabel, KeyUsage, KeyExpiryDate and KeyCreationDate in
            // the stored array.
            List<Parameter> keyExtraDataList = new ArrayList<Parameter>();
            keyExtraDataList.add(ParameterUtils.createParameter("KeyLabel", keyName));
            keyExtraDataList.add(ParameterUtils.createParameter("KeyUsage", keyUsageLowercased));
            keyExtraDataList.add(ParameterUtils.createParameter("KeyExpiryDate", Long.valueOf(keyExpiryDate)));
            keyExtraDataList.add(ParameterUtils.createParameter("KeyCreationDate", keyCreationDate));
            if (keyExtraData != null) {
                keyExtraDataList.addAll(keyExtraData);
            }
            SecretKeyData keyData = new SecretKeyData(null, keyName, keyExtraDataList.toArray(new Parameter[keyExtraDataList.size()]), null, key, key.getEncoded());

            // The key object and its encoded bytes are stored together in one call under the
            // protector chosen above.
            KeyStoreManager.getPersistentKey(context, containerName).addKeys(new SecretKeyData[] { keyData }, protectorForKeyAndCredsToBeStored);

        } catch (PasswordCancelledException e) {
            throw new PluginException(e.getMessage(), Status.CANCEL);
        } catch (UnsupportedDeviceException e) {
            throw new PluginException(e.getMessage(), Status.UNSUPPORTED_DEVICE);
        } catch (InvalidPasswordException e) {
            throw new PluginException("Password invalid for " + keyName + ": " + e.getMessage(), e, Status.ABORT);
        } catch (Throwable e) {
            throw new PluginException("Unable to store " + keyName, e, Status.ABORT);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--<");
        }
    }

    public PkiTokenPlugin(final Context context) {
        this.context = context;
    }

    /**
     * The protocol version both sides speak: the older of the supported and the offered one, or
     * the supported one when none is offered.
     */
    public static String selectProtocolVersion(final String supported, final String offered) {
        // Examples with supported v8: offered v5 gives a comparison of 1, so v5 is used; offered
        // v9 gives -1, so v8 is kept; offered null returns v8 directly.
        if (offered == null) {
            return supported;
        }
        return compareVersions(supported, offered) <= 0 ? supported : offered;
    }

    /**
     * Compare two protocol versions to determine supremacy.
     *
     * @param protocol1
     *            - first protocol version in v<version_number> format
     * @param protocol2
     *            - second protocol version in same format
     * @return 0 - if protocols are equal, 1 - if first protocol is newer than second, -1 - if first protocol is older
     *         than second protocol
     */
    public static int compareVersions(final String protocol1, final String protocol2) {
        // The comparison is numeric, not lexical: "v10" against "v8" compares 10 with 8 and
        // returns 1. A version whose tail is not a number throws NumberFormatException.
        final long p1 = Long.parseLong(protocol1.substring(1));
        final long p2 = Long.parseLong(protocol2.substring(1));

        return p1 < p2 ? -1 : p1 == p2 ? 0 : 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDescription() throws PluginException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<-- Output Param desc = " + "PkiTokenPlugin (Client Operation Executor)");
        }
        return "PkiTokenPlugin (Client Operation Executor)";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getType() throws PluginException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<-- Output Param type = " + PKI_TOKEN);
        }
        return PKI_TOKEN;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void initialize(final Parameter[] accessParameters, final Parameter[] runtimeParameters, final EventListener eventListener) throws PluginException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> Input Param accessParameters " + (accessParameters != null ? accessParameters.length : -1) + " items");
            LOGGER.debug("--> Input Param runtimeParameters " + (runtimeParameters != null ? runtimeParameters.length : -1) + " items");
        }
        // The arrays are cloned so later changes by the caller don't alter them. Runtime
        // parameters go into a mutable list because container customization removes and re-adds
        // the deviceid entry.
        this.accessParameters = accessParameters != null ? accessParameters.clone() : null;
        this.runtimeParameters = new ArrayList<Parameter>(runtimeParameters != null ? Arrays.asList(runtimeParameters.clone()) : Collections.<Parameter>emptyList());
        this.eventListener = eventListener;
        final char[] protocolVersion = (char[]) ParameterUtils.getValue(runtimeParameters, PROTOCOL_VERSION);
        final char[] containerId = (char[]) ParameterUtils.getValue(runtimeParameters, CONTAINER_ID);
        // Containers are named from the runtime containerId, for example "abc" becomes "hid_abc".
        containerName = containerId != null ? "hid_" + String.valueOf(containerId) : null;
        if (protocolVersion != null) {
            // Only the starting value: execute overwrites it from each message header before any
            // handler runs, so it is seen mainly through getVersion before the first message.
            compatibleProtocolVersion = new String(protocolVersion);
        }
        // Registers the crypto provider that the provider-named digest, key agreement and key
        // factory lookups depend on; the JDK ignores a provider that is already registered.
        Security.addProvider(CryptoProvider.getInstance().getProvider());
        // A re-initialized plugin starts without a session key, so its first message is parsed
        // without one and its error responses are plain.
        sessionKey = null;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--<");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getVersion() throws PluginException {
        final String version = compatibleProtocolVersion;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<-- Output Param version = " + version);
        }
        return version;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void preProcess() throws PluginException {
        // This executor only runs operations through execute; both processing hooks reject with
        // ABORT.
        throw new PluginException("Executor is not a pre-processor", Status.ABORT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void postProcess() throws PluginException {
        throw new PluginException("Executor is not a post-processor", Status.ABORT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean validate() throws PluginException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("-->");
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<-- Output Param validate = true");
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName() throws PluginException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<-- Output Param name = " + "PkiTokenPlugin");
        }
        return "PkiTokenPlugin";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void release() throws PluginException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("-->");
        }
        try {
            Map<String, String> thisRequiredConfig = new HashMap<String, String>();
            thisRequiredConfig.put("passwordExpiryCheck", "true");
            // Sets passwordExpiryCheck back to true, which key establishment set to false for the
            // whole provisioning run. A failure here is only logged, so the wiping below still
            // happens.
            KeyStoreManager.getPersistentKey(context, containerName).configure(thisRequiredConfig);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        // The session key and the secondary key are zeroed in place; the fields keep their arrays,
        // now all zero.
        if (sessionKey != null) {
            Arrays.fill(sessionKey, (byte) 0);
        }
        if (secondaryKey != null) {
            Arrays.fill(secondaryKey, (byte) 0);
        }
        // Each cached protector's policy is cleared first and then the protector. Runtime failures
        // are logged per entry so the remaining protectors are still cleared before the map is
        // emptied.
        for (Map.Entry<String, Protector> store : protectors.entrySet()) {
            try {
                store.getValue().getPolicy().clear();
                store.getValue().clear();
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        protectors.clear();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--<");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Parameter[] execute(final ClientOperation operation) throws PluginException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> Input param operation.id = " + operation.getDescriptor());
            LOGGER.debug("--> Input param operation.scriptType = " + operation.getType());
            LOGGER.debug("--> Input param operation.script = " + operation.getName());
        }

        // The operation needs a non-empty name and type, and the type must equal pki.token
        // ignoring case; otherwise the call ends with an ABORT exception and no response
        // parameters.
        if (operation != null && !StoreDataUtils.isEmpty(operation.getName()) && !StoreDataUtils.isEmpty(operation.getType())) {
            if (operation.getType().equalsIgnoreCase(PKI_TOKEN)) {
                // These values are read before dispatch and echoed in the success response, so a
                // deviceid replaced by container customization during this call shows up only from
                // the next call on.
                final char[] clientId = (char[]) ParameterUtils.getValue(runtimeParameters, USER_ID);
                final char[] deviceTypeCode = (char[]) ParameterUtils.getValue(runtimeParameters, DEVICE_TYPE_CODE);
                final char[] deviceid = (char[]) ParameterUtils.getValue(runtimeParameters, DEVICE_ID);
                AbstractCollection<Parameter> responseParams = new Vector<Parameter>();

                // Always empty and not used.
                final String lastUsedEventType = "";
                String errorMessage = "";
                String partialResponse = "";
                // Incremented before the step runs, so the response and any error response of this
                // call share the new messageid.
                executionCount++;
                try {

                    LOGGER.info("Operation Params: " + ParameterUtils.describe(operation.getParameters()));

                    final String script = operation.getName();
                    if (PROVISION.equalsIgnoreCase(script)) {
                        Parameter inputParamSecureBlob;
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Executing ACTION_SCRIPT_TDS");
                        }
                        inputParamSecureBlob = ParameterUtils.findParameter(operation.getParameters(), PROVISIONING_SCRIPT);
                        // A missing blob throws UnsupportedScriptException. The Throwable catch
                        // below turns it into an ABORT clientError, which the finally block then
                        // throws.
                        if (inputParamSecureBlob == null || inputParamSecureBlob.getType() == null) {
                            errorMessage = "Expected " + PROVISIONING_SCRIPT + " is missing";
                            if (LOGGER.isErrorEnabled()) {
                                LOGGER.error(errorMessage);
                            }
                            throw new UnsupportedScriptException(errorMessage);
                        }

                        // Names of the header fields the parser is told to accept for this
                        // exchange.
                        Set<String> deviceRequestedParams = new HashSet<String>();
                        deviceRequestedParams.add("action");
                        deviceRequestedParams.add("serversessionid");
                        deviceRequestedParams.add("clientsessionid");
                        deviceRequestedParams.add("version");
                        deviceRequestedParams.add("kid");
                        deviceRequestedParams.add("key");

                        // Before key establishment the session key is null, so the blob is parsed
                        // without it; afterwards the derived key is used. The random generator
                        // passed here is created lazily and reused.
                        final SecureMessage request = SecureMessageParser.parse(new String(inputParamSecureBlob.getValue()), sessionKey, deviceRequestedParams, createSecureRandom());
                        final Map<String, String> smp = request.getHeaders();
                        final Map<String, String> rsp = request.getPayload();

                        String newProtocolVersion = smp.get("version");
                        // Negotiated on every message, so a server can lower the version
                        // mid-exchange. A header without a version keeps v8.
                        compatibleProtocolVersion = selectProtocolVersion(PROTOCOL_V8, newProtocolVersion);
                        LOGGER.debug("Server protocol version " + newProtocolVersion + " (using " + compatibleProtocolVersion + ")");

                        // The payload's action takes precedence, and the header's action is the
                        // fallback when the payload has none.
                        String action = rsp.get("action");
                        if (action == null) {
                            action = smp.get("action");
                        }

                        char[] serverSubjectDN = (char[]) ParameterUtils.getValue(runtimeParameters, SERVER_SUBJECT_DN);
                        byte[] serverSubjectKeyId = (byte[]) ParameterUtils.getValue(runtimeParameters, SERVER_SUBJECT_KEY_ID);
                        final char[] clientSessionId = (char[]) ParameterUtils.getValue(runtimeParameters, CLIENT_SESSION_ID);


                        if (compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V1)) {
                            serverSubjectDN = V1_SERVER_SUBJECT_DN.toCharArray();
                        }

                        // For v1 to v4 the key id is the UTF-8 DN: the fixed constant for v1 and
                        // the runtime DN for v2 to v4. From v5 on, the runtime serverSubjectKeyId
                        // bytes are used as given.
                        if (compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V1) || compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V2) || compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V3)
                            || compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V4)) {
                            serverSubjectKeyId = new String(serverSubjectDN).getBytes(UTF_8);
                        }

                        if ("keyestablishmentrequest".equalsIgnoreCase(action)) {
                            LOGGER.debug("Executing ACTION_SCRIPT_TDS_KEY_ESTABLISHMENT...");
                            raiseProgressEvent("Starting Key Establishment Request", "10%");
                            final char[] pushid = (char[]) ParameterUtils.getValue(runtimeParameters, PUSH_ID);
                            final char[] friendly_name = (char[]) ParameterUtils.getValue(runtimeParameters, DEVICE_FRIENDLY_NAME);
                            // v1 and v2 take the access parameter "secret" as the establishment
                            // input, and later versions take "pss"; establishKey decodes the
                            // latter before derivation.
                            if (compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V2) || compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V1)) {
                                final char[] secret = (char[]) ParameterUtils.getValue(accessParameters, SECRET);
                                partialResponse = establishKey(request, clientSessionId, serverSubjectKeyId, secret, pushid, friendly_name);
                            } else {
                                final char[] pss = (char[]) ParameterUtils.getValue(accessParameters, PSS);
                                partialResponse = establishKey(request, clientSessionId, serverSubjectKeyId, pss, pushid, friendly_name);
                            }
                            raiseProgressEvent("Completed Key Establishment Request", "20%");
                            // Each step except confirmation appends its request blob and response
                            // to the exchange record; confirmation then checks the hash of exactly
                            // these pairs.
                            recordExchange(inputParamSecureBlob.getValue(), partialResponse);

                        } else if ("keygenerationrequest".equalsIgnoreCase(action)) {
                            LOGGER.debug("Executing ACTION_SCRIPT_TDS_KEY_GENERATION...");
                            raiseProgressEvent("Starting Key Generation Request", "60%");
                            // Key generation encrypts its response with the session key set by the
                            // earlier establishment step.
                            partialResponse = generateKey(request, clientSessionId, sessionKey);
                            recordExchange(inputParamSecureBlob.getValue(), partialResponse);

                        } else if ("keyderivationrequest".equalsIgnoreCase(action)) {
                            LOGGER.debug("Executing ACTION_SCRIPT_TDS_KEY_DERIVATION...");
                            raiseProgressEvent("Starting Key Derivation Request", "35%");
                            // The server subject key id becomes deriveKey's secret input, and the
                            // session key becomes the key used to encrypt its response.
                            partialResponse = deriveKey(request, clientSessionId, serverSubjectKeyId, sessionKey);

                            recordExchange(inputParamSecureBlob.getValue(), partialResponse);

                        } else if ("containercustomization".equalsIgnoreCase(action)) {

                            LOGGER.debug("Executing ACTION_SCRIPT_TDS_CONTAINERCUSTO...");
                            raiseProgressEvent("Starting Container Customization Request", "20%");

                            partialResponse = customizeContainer(request, clientSessionId, sessionKey);

                            raiseProgressEvent("Completed Container Customization Request", "30%");

                            recordExchange(inputParamSecureBlob.getValue(), partialResponse);

                        } else if ("keyconfirmation".equalsIgnoreCase(action)) {
                            LOGGER.debug("Executing ACTION_SCRIPT_TDS_KEY_CONFIRMATION...");
                            raiseProgressEvent("Starting Key Confirmation Request", "90%");
                            // The negotiated version is passed as the third argument, which
                            // confirmKey stores under both client version properties.
                            partialResponse = confirmKey(request, clientSessionId, compatibleProtocolVersion);
                            raiseProgressEvent("Completed Key Confirmation Request", "95%");
                        } else {
                            errorMessage = "Action " + action + " is not supported!";
                            LOGGER.error(errorMessage);
                            final Status code = Status.INVALID_MESSAGE;
                            // The server session id comes from the payload if present, otherwise
                            // from the header, so the error response can name the server's
                            // session.
                            final String serverSessionId = rsp.get(SRV_SESSION_ID) != null ? rsp.get(SRV_SESSION_ID) : smp.get(SRV_SESSION_ID);
                            partialResponse = buildErrorResponse(action, serverSessionId, clientSessionId, code, errorMessage, null, null);
                            // No exception is thrown here; the finally block sees clientError and
                            // throws it with the error response attached.
                            clientError = new PluginException(errorMessage, code);
                        }

                    } else {
                        errorMessage = "Script '" + script + "' is not supported";
                        if (LOGGER.isErrorEnabled()) {
                            LOGGER.error(errorMessage);
                        }
                        throw new UnsupportedScriptException(errorMessage);
                    }

                    // A success response echoes the script id, user id, device type, device id and
                    // the step's response string under PROVISIONING_SCRIPT.
                    responseParams.add(new Parameter("clientScriptId", operation.getDescriptor().getId().toCharArray()));
                    responseParams.add(new Parameter(USER_ID, clientId));
                    responseParams.add(new Parameter(DEVICE_TYPE_CODE, deviceTypeCode));
                    responseParams.add(new Parameter(DEVICE_ID, deviceid));
                    responseParams.add(new Parameter(PROVISIONING_SCRIPT, partialResponse.toCharArray()));

                } catch (Throwable ex) {

                    if (LOGGER.isErrorEnabled()) {
                        LOGGER.error("Failure occurred during execute script: " + ex.toString());
                    }
                    // Any exception escaping the step replaces clientError with a generic ABORT
                    // that keeps the cause. Handlers catch their own failures, so this mainly
                    // covers script validation and dispatch.
                    clientError = new PluginException("Unexpected error has occurred", ex, Status.ABORT);

                } finally {

                    // clientError here was set either by a handler's error response or by the
                    // catch above. partialResponse, which is empty if a throw came before any
                    // response, is attached as "message". The container is reset before the throw,
                    // and reset failures are swallowed so the original error is the one thrown.
                    if (clientError != null) {
                        LOGGER.error("Client side error has occurred! " + clientError.toString());
                        final Parameter[] parameters = { new Parameter("message", partialResponse.toCharArray()) };
                        clientError.setParameters(parameters);
                        try {
                            KeyStoreManager.reset(context, containerName);
                        } catch (Throwable th) {
                        }
                        throw clientError;
                    }
                }
                final Parameter[] responseArray = responseParams.toArray(new Parameter[responseParams.size()]);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("<-- Output Param responseParams = " + responseParams.size());
                }
                return responseArray;
            } else {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("ScriptType " + PKI_TOKEN + " required!");
                }
                throw new PluginException("ScriptType " + PKI_TOKEN + " required!", Status.ABORT);
            }
        }
        if (LOGGER.isErrorEnabled()) {
            LOGGER.error("Required ClientOperation Script or ScriptType data is missing.");
        }
        throw new PluginException("Required ClientOperation Script or ScriptType data is missing.", Status.ABORT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String[] getSupportedScripts() throws PluginException {
        final String[] supportedScripts = new String[] { PROVISION };
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<-- Output Param scripts " + supportedScripts.length + " items");
        }
        return supportedScripts;
    }

    /**
     * Update the minimum expiry date
     *
     * @param expiration new expiry date
     */
    private void updateExpiry(long expiration) {
        // Once container customization sets -1, key expiries no longer change it.
        if (minExpiry == -1)
            return;

        // Keeps the earliest expiry: starting at 0, expiries 5000 then 3000 leave 3000, and a
        // later 4000 leaves it at 3000.
        if (minExpiry == 0 || minExpiry > expiration)
            minExpiry = expiration;
    }

    /**
     * A key or container expiry date sent by the server (milliseconds since the epoch) must lie in
     * the future; it also lowers the container's expiry date to the earliest one seen.
     */
    private void checkExpiryDate(long expiryDate) throws PluginException {
        // A date equal to the current time is rejected as well, with INVALID_MESSAGE.
        if (expiryDate <= System.currentTimeMillis()) {
            throw new PluginException("Expiry date " + expiryDate + " is in the past", Status.INVALID_MESSAGE);
        }
        updateExpiry(expiryDate);
    }

    /**
     * Adds a property to the values stored on key confirmation.
     */
    private void addProperty(String name, char[] value) {
        // Both lists must already exist; confirmKey creates them before calling this.
        names.add(name);
        valueList.add(value);
    }

    /**
     * Store all values
     *
     * @throws ConfigurationException
     */
    private void storeAll(List<String> ids, List<char[]> values) throws PluginException {
        LOGGER.debug("-->");
        // ids and values must be the same length, since the count comes from ids alone and each
        // index pairs an alias with its value.
        final int count = ids.size();
        DataItem[] items = new DataItem[count];
        try {
            // One default protector is used for the whole batch, and every item is tagged with
            // that protector's policy id.
            Protector protectionAlgorithm = ProtectorFactory.getDefault(context, containerName);
            ProtectionPolicy.PolicyId header = protectionAlgorithm.getPolicy().getPolicyId();
            for (int index = 0; index < count; index++) {
                // A null alias aborts the whole batch before anything is written, because storing
                // happens only after the loop.
                if (ids.get(index) == null)
                    throw new ValidationException("Alias is mandatory");

                LOGGER.debug("To be stored : " + ids.get(index) + " data with " + protectionAlgorithm.getPolicy().getType() + " protector");
                byte[] data = StoreDataUtils.charsToBytes(values.get(index));
                items[index] = new DataItem(null, ids.get(index), null, header, data);
            }

            LOGGER.debug("Storing the datas");
            KeyStoreManager.getPersistentKey(context, containerName).addDataItems(items, protectionAlgorithm);
        } catch (UnsupportedDeviceException e) {
            throw new PluginException(e.getMessage(), Status.UNSUPPORTED_DEVICE);
        } catch (InvalidPasswordException e) {
            throw new PluginException("Password invalid for : " + e.getMessage(), e, Status.ABORT);
        } catch (Throwable e) {
            throw new PluginException("Unable to store items", e, Status.ABORT);
        }
        LOGGER.debug("--<");
    }

    /**
     * Add to pending data set
     *
     * @param data value
     * @param id   item identifier
     */
    private void recordExchange(char[] data, String id) {
        // The request characters and the response string are both stored as UTF-8 bytes, and each
        // adds its length to pendingLength so the confirmation buffer size matches.
        byte[] value = String.valueOf(data).getBytes(charset);
        pendingData.add(value);
        pendingLength += value.length;

        value = id.getBytes(charset);
        pendingData.add(value);
        pendingLength += value.length;
    }


    /**
     * Retrieve the deviceSn from the Container
     *
     * @return deviceSn
     * @throws ConfigurationException
     */
    private byte[] getDeviceSn() throws PluginException {
        if (deviceSn == null) {
            // Read from the protected "devicesn" item on first use; a missing item ends in an
            // ABORT exception from retrieveValue.
            deviceSn = retrieveValue("devicesn");
        }
        return deviceSn;
    }

    /**
     * Get the Secure Random Generator
     *
     * @return random
     */
    private SecureRandom createSecureRandom() throws NoSuchAlgorithmException, NoSuchProviderException {
        if (random == null) {
            // A random UUID string supplies per-instance input, and the server entropy supplies
            // the personalization, which is null before key establishment. Both strings are
            // converted with the platform default charset.
            byte[] container = UUID.randomUUID().toString().getBytes();
            byte[] personal = serverEntropy == null ? null : serverEntropy.getBytes();
            random = BaseProvider.getInstance().createDrbg(container, personal);
        }
        return random;
    }

    /**
     * Store a protected value
     *
     * @param id    item identifier
     * @param value item value
     * @throws ConfigurationException
     */
    private void storeValue(String id, char[] value) throws PluginException {
        LOGGER.debug("-->");
        // An empty or null value is rejected before any key store access, so nothing is written
        // for it.
        if (StoreDataUtils.isEmpty(value)) {
            LOGGER.warn("Value is absent for " + id);
            throw new PluginException("Expecting value for " + id, Status.ABORT);
        }

        try {
            // Single items use the container's default protector, the same one storeAll uses for
            // batches.
            Protector protectionAlgorithm = ProtectorFactory.getDefault(context, containerName);
            LOGGER.debug("Storing " + id + " data with " + protectionAlgorithm.getPolicy().getType() + " protector");
            byte[] data = StoreDataUtils.charsToBytes(value);
            KeyStoreManager.getPersistentKey(context, containerName).addDataItem(id, null, data, protectionAlgorithm);
        } catch (UnsupportedDeviceException e) {
            throw new PluginException(e.getMessage(), Status.UNSUPPORTED_DEVICE);
        } catch (InvalidPasswordException e) {
            throw new PluginException("Password invalid for " + id + ": " + e.getMessage(), e, Status.ABORT);
        } catch (Throwable e) {
            throw new PluginException("Unable to store " + id, e, Status.ABORT);
        }
        LOGGER.debug("--<");
    }


    /**
     * Construct the data to be stored from the parameter list
     *
     * @param parameters parameter list
     * @param id         parameter identifier
     * @param name       item name
     * @param optional   optional parameter
     * @param resource   <code>true</code> if the item needs to be in PROPERTY
     *                   category, <code>false</code> otherwise
     * @throws ConfigurationException
     */
    private void addParameter(Parameter[] parameters, String id, String name, boolean optional, boolean resource) throws PluginException {
        char[] value = (char[]) ParameterUtils.getValue(parameters, id);
        // Missing or empty values are skipped when optional and abort otherwise. With resource
        // set, the alias gets a "PROPERTY_" prefix, for example serverDomain becomes
        // PROPERTY_serverDomain.
        if (value == null || StoreDataUtils.isEmpty(value)) {
            if (optional)
                return;

            throw new PluginException("Expecting value for " + id, Status.ABORT);
        } else {
            valueList.add(value);
            if (resource) {
                names.add("PROPERTY_" + name);
            } else {
                names.add(name);
            }
        }
    }

    /**
     * Retrieve a protected value
     *
     * @param id item identifier
     * @return item value
     * @throws ConfigurationException
     */
    private byte[] retrieveValue(String id) throws PluginException {
        LOGGER.debug("-->");
        try {
            LOGGER.debug("Find " + id);
            SecureStore storeService = KeyStoreManager.getPersistentKey(context, containerName);
            // The item's alias leads to its policy id and then to the stored policy, and the
            // protector is built for that policy with no secret before the single item is read.
            ProtectionPolicy.PolicyId header = storeService.getPolicyIdByAlias(id);
            Policy session = new DLSet(context, containerName).readPolicy(header);
            Protector protectionAlgorithm = ProtectorFactory.getProtector(context, containerName, session, null);
            String[] ids = new String[]{id};
            DataItem[] items = storeService.readDataItems(ids, protectionAlgorithm);
            LOGGER.debug("--<");
            // Only the first returned item is used, and any failure on the way is wrapped as
            // ABORT.
            return items[0].getData();
        } catch (Throwable e) {
            throw new PluginException("Unable to retrieve " + id, e, Status.ABORT);
        }
    }


    /**
     * Check the silentMode Lock Mode
     *
     * @throws PasswordException
     */
    private void checkSilentLock() throws UnsupportedDeviceException, InternalErrorException, WipedKeyStoreException, RequiredParameterException, SecureDataNotFoundException, PluginException {
        LOGGER.debug("evaluate Silent Lock Keys");
        // Outside silent mode nothing is checked. In silent mode there must be at least one OPPRO
        // key, and every sign and auth key must share the policy id of the first OPPRO key found.
        if (silentMode) {
            LOGGER.debug("Check if key usage " + new String(SDKConstants.KEY_PROPERTY_USAGE_OPPRO) + " exist");
            final SecureStore storeService = KeyStoreManager.getKey(context, containerName, true);
            SecretKeyData.KeyItemId[] keys = storeService.findKeyItems(new Parameter[]{new Parameter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_OPPRO)});

            if (keys == null || keys.length == 0) {
                LOGGER.debug("key usage " + new String(SDKConstants.KEY_PROPERTY_USAGE_OPPRO) + " does not exist in silent lock mode");
                throw new PluginException("key usage " + new String(SDKConstants.KEY_PROPERTY_USAGE_OPPRO) + " does not exist in silent lock mode", Status.INVALID_MESSAGE);
            } else {
                LOGGER.debug("Find protection policy off OPPROR KEY");
                ProtectionPolicy.PolicyId protectionInfo = storeService.getPolicyIdOfKey(keys[0]);
                ProtectionPolicy.PolicyId RSAProtectionInfo;
                LOGGER.debug("Protection ID of OPPROR key =  " + protectionInfo.getId());
                LOGGER.debug("Find all keys with key usage= " + new String(SDKConstants.KEY_PROPERTY_USAGE_SIGN));
                final SecretKeyData.KeyItemId[] signedKeys = storeService.findKeyItems(new Parameter[]{new Parameter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_SIGN)});
                LOGGER.debug("Find all keys with key usage= " + new String(SDKConstants.KEY_PROPERTY_USAGE_SIGN));
                final SecretKeyData.KeyItemId[] authKeys = storeService.findKeyItems(new Parameter[]{new Parameter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_AUTH)});
                // Sign and auth key ids are merged into one array so a single loop compares each
                // policy id with the OPPRO one, ignoring case; the first mismatch aborts with
                // INVALID_MESSAGE.
                SecretKeyData.KeyItemId[] allKeys = new SecretKeyData.KeyItemId[signedKeys.length + authKeys.length];
                System.arraycopy(signedKeys, 0, allKeys, 0, signedKeys.length);
                System.arraycopy(authKeys, 0, allKeys, signedKeys.length, authKeys.length);
                for (int i = 0; i < allKeys.length; i++) {
                    RSAProtectionInfo = storeService.getPolicyIdOfKey(allKeys[i]);
                    LOGGER.debug("Protection ID of RSA key =  " + RSAProtectionInfo.getId());
                    if (!protectionInfo.getId().equalsIgnoreCase(RSAProtectionInfo.getId())) {
                        LOGGER.debug("RSA and OPPRO have not the same protection ID");
                        throw new PluginException("RSA and OPPRO have not the same protection ID in silent lock mode", Status.INVALID_MESSAGE);
                    }
                }
            }
        } else {
            LOGGER.debug("Policy is not silent");
        }
    }

    /**
     * Process container customization request received from the server
     *
     * @param request       message filled by service
     * @param clientSession client session identifier
     * @param sessionKey    data passed to the message encoder
     * @return encrypted response
     */
    private String customizeContainer(SecureMessage request, char[] clientSession, byte[] sessionKey) {
        Status status = Status.SUCCESS;
        AbstractMap<String, Object> headers = new HashMap<String, Object>();
        /**
         * Start with message processing. If errors occur during the process then stop processing.
         */

        String response = null;
        String errorMessage = null;
        Long expiryTimestamp = null;
        AccessRule ruleEntryMatch = null;
        String ruleMessage = null;
        String appCustomization = null;
        final String origin = "containercustomizationresponse";
        String serverSessionId = null;
        try {
            // Get the server session identifier and build the message headers
            final AbstractMap jsonMap = request.getPayload();
            serverSessionId = (String) jsonMap.get(SRV_SESSION_ID);

            // Response headers carry the version, both session ids, a fixed kid of "1" and the
            // response action.
            headers.put("version", compatibleProtocolVersion);
            headers.put("serversessionid", serverSessionId);
            headers.put("clientsessionid", new String(clientSession));

            headers.put("kid", "1");
            headers.put("action", "containercustomizationresponse");

            // Process container customization parameters and update the device parameters
            LOGGER.debug("Processing container customization parameters");
            final JsonMap responseContainerCustomization = (JsonMap) jsonMap.get("containercustomization");
            String newContainerId = (String) responseContainerCustomization.get("containerid");
            final String newVcwId = (String) responseContainerCustomization.get("deviceid");
            LOGGER.debug("Container Id : " + newContainerId);
            // The runtime deviceid entry is replaced by the server's new value, or a null value if
            // the server omits it, so confirmKey later stores the new id.
            final Parameter deviceId = ParameterUtils.findParameter(runtimeParameters, "deviceid");
            if (deviceId != null) {
                runtimeParameters.remove(deviceId);
            }
            runtimeParameters.add(new Parameter("deviceid", newVcwId != null ? newVcwId.toCharArray() : null));

            // Store application customization parameters if available
            appCustomization = (String) responseContainerCustomization.get("appcustomization");
            if (appCustomization != null) {
                // The application customization string is stored at once, under the default
                // protector, as a property.
                storeValue("PROPERTY_appcustomization", appCustomization.toCharArray());
            }

            // Check expiry date of the container customization request
            final Long expiryDate = (Long) jsonMap.get("expirydate");
            // A container expiry sets minExpiry to -1 so confirmKey won't overwrite it with a key
            // expiry; the same value is stored as both expiry and renewal date.
            if (expiryDate != null) {
                LOGGER.debug("expiryDate found : " + expiryDate);
                minExpiry = -1;
                storeValue("PROPERTY_expiryDate", StoreDataUtils.longToChars(expiryDate.longValue()));
                storeValue("PROPERTY_renewalDate", StoreDataUtils.longToChars(expiryDate.longValue()));
            }

            // Check if rules are included in the server response and evaluate if we have a match
            if (jsonMap.containsKey("rules")) {
                List<AccessRule> ruleEntries = new ArrayList<AccessRule>();
                final JsonMap rulesMap = (JsonMap) jsonMap.get("rules");
                if (rulesMap != null) {
                    final ProvisioningRuleParser ruleParser = new ProvisioningRuleParser(context);
                    ruleEntries = ruleParser.parse(rulesMap);
                    // The first denied rule wins: its id becomes the error's rule id and its name
                    // the reason sent back to the server.
                    for (AccessRule ruleEntry : ruleEntries) {
                        if (ruleEntry.isDenied()) {
                            expiryTimestamp = ruleEntry.getId();
                            ruleEntryMatch = ruleEntry;
                            break;
                        }
                    }
                }
            }

            // A matching rule rejects the device: no new policy is applied and an error response is sent
            if (ruleEntryMatch != null) {
                ruleMessage = ruleEntryMatch.getName();
                throw new PluginException(ruleMessage, Status.UNSUPPORTED_DEVICE);
            }

            // Get the new protection policy
            final JsonMap protectionPolicyMap = (JsonMap) responseContainerCustomization.get("protectionpolicy");
            // For a "container" type with a policy already in currentStore, that existing policy
            // is returned; otherwise a new one is built and stored if it has no id yet.
            currentStore = parseProtectionPolicy(protectionPolicyMap);

            // Add new store version
            Parameter[] properties = currentStore.getParameters();
            // A containerPolicy marker is added to the policy parameters and written through
            // DLSet. The policy is then read back so currentStore holds the stored form.
            List<Parameter> propList = new ArrayList<Parameter>(Arrays.asList(properties));
            propList.add(new Parameter("containerPolicy", "containerPolicy".toCharArray()));
            currentStore.setParameters(propList.toArray(new Parameter[propList.size()]));
            new DLSet(context, containerName).setPolicyParams(currentStore.getPolicyId(), propList.toArray(new Parameter[propList.size()]), currentStore.getLockPolicy().getParameters());

            // Get the new store version
            currentStore = new DLSet(context, containerName).readPolicy(currentStore.getPolicyId());

            // Build container customization response to send to the server
            LOGGER.debug("Formatting container customization response");
            final JsonMap requestMap = new JsonMap();
            requestMap.put("version", compatibleProtocolVersion);
            requestMap.put("action", origin);
            requestMap.put("serversessionid", serverSessionId);
            requestMap.put("clientsessionid", new String(clientSession));
            // The response payload repeats the header fields and adds the messageid of this call.
            requestMap.put("messageid", Integer.toString(executionCount));

            // Encrypt the final message
            try {
                // Encryption failure is reported as ABORT with no message.
                response = MessageCrypto.encrypt(requestMap, sessionKey, headers, createSecureRandom());
            } catch (Throwable e) {
                LOGGER.error("Message encryption failed: " + e.toString());
                throw new PluginException(null, Status.ABORT);
            }
        } catch (PluginException e) {
            LOGGER.error("exception: " + e.toString());
            status = e.getErrorType();
            errorMessage = e.getMessage();
        } catch (Throwable e) {
            LOGGER.error("exception :" + e.toString());
            status = Status.ABORT;
            errorMessage = e.getMessage();
        }

        /*
         * We have an error, send the error response to the server.
         */
        if (status != Status.SUCCESS) {
            // The error response carries the rule id and reason only when a denied rule triggered
            // it; for other failures both are null.
            clientError = new PluginException(errorMessage, status);

            /* Send error message */
            response = buildErrorResponse(
                    origin,
                    serverSessionId,
                    clientSession,
                    status,
                    errorMessage,
                    expiryTimestamp,
                    ruleMessage);
        }
        LOGGER.debug(origin + " done");
        return response;
    }

	/**
	 * Builds the protection policy described by the given policy map.
	 */
	private Policy parseProtectionPolicy(JsonMap asnj) throws PluginException, InternalErrorException, InvalidPasswordException {

		new DevicePolicy(null, null, null);
		Policy pp = null;
		String protectionType = (String) asnj.get("type");

		LOGGER.debug(new StringBuilder("ProtectionType ").append(protectionType)
				.toString());
		// If policy is a container, check for an existing policy first
		if (protectionType != null
				&& protectionType
						.equalsIgnoreCase("container")) {
			// A container-type policy is reused when customization already produced one, which
			// skips lock and password parsing completely.
			if (currentStore != null) {
				return currentStore;
			}
		}
		CAKeyUpdAnnContent silentLockPolicy = null;
		NoLockPolicy noLockPolicy = new NoLockPolicy();
		JsonMap lp = (JsonMap) asnj
				.get("lockpolicy");
		// With no lockpolicy map the lock defaults to NoLockPolicy. With a map, the type must be
		// LOCK, DELAY, NOLOCK or SILENT ignoring case, and anything else, including a missing
		// type, is INVALID_MESSAGE.
		if (lp != null) {
			String lockPolicyType = (String) lp
					.get("type");
			try {
				if (lockPolicyType != null
						&& lockPolicyType
								.equalsIgnoreCase(SecurityTypes.LockType.LOCK.name())) {
					LOGGER.debug("CounterLockPolicy");
					String maxCounterValue = (String) lp
							.get("maxcountervalue");
					// LOCK takes its counter limit from maxcountervalue, defaulting to 6 when
					// absent or not a number.
					int max = parseIntValue(maxCounterValue, 6);
					silentLockPolicy = new DLOutputStream(max);
				} else if (lockPolicyType != null
						&& lockPolicyType.equalsIgnoreCase(
								SecurityTypes.LockType.DELAY.name())) {
					LOGGER.debug("DelayLockPolicy");
					String maxCounterValue = (String) lp
							.get("maxcountervalue");
					String initialDelaySecondValue = (String) lp
							.get("initialdelay");
					// DELAY defaults to a limit of 6 and an initial delay of 2 when those fields
					// are absent or not numbers.
					int max = parseIntValue(maxCounterValue,
							6);
					int initial = parseIntValue(initialDelaySecondValue,
							2);
					silentLockPolicy = new DelayLockPolicy(max, initial);
				} else if (lockPolicyType != null
						&& lockPolicyType.equalsIgnoreCase(
								SecurityTypes.LockType.NOLOCK.name())) {
					LOGGER.debug("NoLockPolicy");
					silentLockPolicy = noLockPolicy;
				} else if (lockPolicyType != null
						&& lockPolicyType.equalsIgnoreCase(
								SecurityTypes.LockType.SILENT.name())) {
					LOGGER.debug("SilentLockPolicy");
					silentLockPolicy = new ANSSIObjectIdentifiers();
				} else {
					LOGGER.error("invalid lockPolicy format");
					throw new PluginException(
							"parseProtectionPolicy Lock policy type not supported",
							Status.INVALID_MESSAGE);
				}
			} catch (IllegalArgumentException e) {
				// Lock policy constructors that reject their arguments with
				// IllegalArgumentException are reported to the server as INVALID_MESSAGE.
				throw new PluginException(e.getMessage(), Status.INVALID_MESSAGE);
			}

		} else {
			LOGGER.debug("NoLockPolicy");
			silentLockPolicy = noLockPolicy;
		}
		// The optional sigPassword access parameter is handed to every password-based policy built
		// below.
		final char[] sigPassword = (char[]) ParameterUtils.getValue(accessParameters,
				"sigPassword");

		if (protectionType != null
				&& (protectionType
						.equalsIgnoreCase("password") || protectionType
						.equalsIgnoreCase("passworddevice"))) {

			LOGGER.debug("PasswordPolicy");
			try {
				pp = new PasswordPolicy(context, containerName,
						null, null, silentLockPolicy, sigPassword);
			} catch (InternalErrorException e) {
			
				throw new PluginException(e.getMessage(),
					e, Status.ABORT);
			}

		} else if (protectionType != null
				&& protectionType
						.equalsIgnoreCase("device")) {
			LOGGER.debug("DevicePolicy");
			pp = new DevicePolicy(null,
					null, silentLockPolicy);
		} else if (protectionType != null && protectionType.equals("devicelockorpassword")) {
			AndroidDeviceInfoProvider dm = new AndroidDeviceInfoProvider(context);
			char[] deviceLock = null;
			try {
				deviceLock = dm.getValue("devicelock");
				if (deviceLock != null && "devicelock".equalsIgnoreCase(String.valueOf(deviceLock))) {
					pp = new DevicePolicy(null, null,
							silentLockPolicy);
				} else {
					pp = new PasswordPolicy(context, containerName,
							null, null, silentLockPolicy, sigPassword);

				}
			} catch (InternalErrorException e) {
			
				throw new PluginException(e.getMessage(),
					e, Status.ABORT);		
			}
		} else if (protectionType != null
				&& protectionType
						.equalsIgnoreCase("biometricorpassword")) {

			JsonMap bioPolicy = (JsonMap) asnj
					.get("biopolicy");

			// A biopolicy map is optional, but when present its modality must be "fp" ignoring
			// case.
			if (bioPolicy != null) {

				String modality = (String) bioPolicy
						.get("modality");

				if (modality == null) {
					throw new PluginException(
							"parseProtectionPolicy modality is not defined",
							Status.INVALID_MESSAGE);
				} else if (!modality
						.equalsIgnoreCase("fp")) {
					throw new PluginException(
							new StringBuilder(
									"parseProtectionPolicy modality type: ")
									.append(modality).append(" not supported")
									.toString(),
							Status.INVALID_MESSAGE);
				}
			}
			AndroidDeviceInfoProvider dm = new AndroidDeviceInfoProvider(context);

			char[] fingerprintCapable = null;
			try {
				fingerprintCapable = dm.getValue("fingerprintcapable");

				// fips_strict forces a plain password policy. Otherwise a fingerprint-capable
				// device gets a biometric password policy, enabled only when
				// enableBioAuthentication parses as "true" ignoring case; other devices get a
				// password policy.
				if (opmodeParameter != null
						&& new String(opmodeParameter.getValue())
								.equalsIgnoreCase("fips_strict")) {
					pp = new PasswordPolicy(context, containerName,
							null, null, silentLockPolicy, sigPassword);
				} else if (fingerprintCapable != null
						&& "fingerprintcapable"
								.equalsIgnoreCase(String
										.valueOf(fingerprintCapable))) {
					final BioPasswordPolicy bioPolicy1 = new BioPasswordPolicy(context,
							containerName, null, null,
							silentLockPolicy, sigPassword);
					pp = bioPolicy1;
					boolean isRequired = false;
					char[] requiredPower = (char[]) ParameterUtils.getValue(
							runtimeParameters, "enableBioAuthentication");
					if (requiredPower != null) {
						isRequired = Boolean.valueOf(
								new String(requiredPower)).booleanValue();
					}
					bioPolicy1.setEnabled(isRequired);
				} else {
					pp = new PasswordPolicy(context, containerName,
							null, null, silentLockPolicy, sigPassword);
				}
			} catch (InternalErrorException e) {
			
				throw new PluginException(e.getMessage(),
					e, Status.ABORT);		
			}
		} else if (protectionType != null) {
			LOGGER.error(new StringBuilder("invalid Policy type : ")
					.append(protectionType).toString());
			throw new PluginException(
					"parseProtectionPolicy policy type not supported",
					Status.INVALID_MESSAGE);
		} else {
			LOGGER.error("No Policy type defined ");
			throw new PluginException(
					"parseProtectionPolicy policy type not supported",
					Status.INVALID_MESSAGE);
		}

		if (pp instanceof PasswordPolicy) {
			final PasswordPolicy pp1 = (PasswordPolicy) pp;
			JsonMap pwPolicy = (JsonMap) asnj
					.get("passwordpolicy");
			// Without a cachingpolicy map, caching is enabled with a timeout of 30. With one, both
			// "enabled" and "timeout" are taken from it.
			Long policyCacheDuration = 30L;
			boolean enableCache;
			// Password-based policies need a passwordpolicy map; its absence is INVALID_MESSAGE.
			if (pwPolicy == null) {
				throw new PluginException(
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

			// Length bounds default to 6 and 10 when absent or not numbers.
			pp1.setMinLength(parseIntValue(minLen, 6));
			pp1.setMaxLength(parseIntValue(maxLen, 10));

			String lockPolicy = silentLockPolicy.getType();

			// A SILENT lock turns caching off whatever the caching map says.
			if (lockPolicy
					.equals(SecurityTypes.LockType.SILENT.name())) {
				LOGGER.debug("Disable password caching in Silent lock");
				pp1.setCacheEnabled(false);
			} else {
				pp1.setCacheEnabled(enableCache);
			}
			pp1.setCacheTimeout(policyCacheDuration.intValue());
			// The timeout must lie between 0 and 300 inclusive; for example 301 or -1 is rejected
			// as INVALID_MESSAGE.
			if ((pp1.getCacheTimeout() < 0) || (pp1.getCacheTimeout() > 300)) {
				LOGGER.error("invalid policy cache timeout");
				throw new PluginException(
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

				// Restriction defaults: at least one upper-case, one alphabetic and one
				// non-alphabetic character, with no lower-case or numeric minimum.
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
				// Each maximum defaults to the policy's maximum length, 10 unless maxlength set
				// another value.
				int maxLength = pp1.getMaxLength();

				pp1.setMaxUpperCase(parseIntValue(
						pwd_MaxUpCase, maxLength));
				pp1.setMaxLowerCase(parseIntValue(pwd_MaxLowCase,
						maxLength));

				pp1.setMaxAlpha(parseIntValue(max_Alpha, maxLength));
				
				pp1.setMaxNumeric(parseIntValue(pwd_MaxNumeric, maxLength));
				pp1.setMaxNonAlpha(parseIntValue(pwd_MaxNonAlpha, maxLength));
			} else {
				LOGGER.debug("no restriction");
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

				// History fields default to 0. Under a SILENT lock maxAge is forced to 0 whatever
				// the server sent.
				pp1.setMaxHistory(
						parseIntValue(historyMax, 0));
				pp1.setMinAge(parseIntValue(minAge, 0));
				if (pp.getLockPolicy().getType()
						.equals(SecurityTypes.LockType.SILENT.name())) {
					pp1.setMaxAge(0);
				} else {
					pp1.setMaxAge(parseIntValue(maxAge, 0));
				}
			}
			pp1.validate();

		}

		// A policy without an id is persisted here, and the stored policy returned by the key
		// store replaces the built one; failure is ABORT.
		if (pp.getPolicyId() == null) {
			LOGGER.debug("Storing new protection policy");
			try {
				pp = KeyStoreManager.getPersistentKey(context, containerName).createPolicy(pp.getType(), pp.getLockPolicy(),
						pp.getParameters());
			} catch (Throwable e) {
			
				throw new PluginException(
					"Unable to add protection policy", e, Status.ABORT);		
			}
		}
		return pp;
	}

	private String confirmKey(SecureMessage message, char[] sigPass,
			String digAlgo) {

		String header = null;
	
		Status status = Status.SUCCESS;
		String msg = null;

		try {
			String hashedNonce;
			try {
				// A payload that can't be read is INVALID_MESSAGE with no message text. The
				// serversessionid is kept for the error response.
				final AbstractMap map = message.getPayload();
				header = (String) map.get(SRV_SESSION_ID);
				hashedNonce = (String) map.get("messagehash");
			} catch (Throwable t) {
				throw new PluginException(null, Status.INVALID_MESSAGE);
			}

			LOGGER.debug(new StringBuilder("Check if key with usage ").append(
					new String(SDKConstants.KEY_PROPERTY_USAGE_OPPRO))
					.append(" exist").toString());

			// Silent-lock consistency is checked before hashing, so a mismatch fails even when the
			// hashes would match.
			checkSilentLock();

			// concatenate the messageChunks
			if (pendingData == null || ((pendingData.size() % 2) != 0)) {
				throw new PluginException(null, Status.INVALID_MESSAGE);
					
			}

			// The entries are joined in recording order. For example, blobs of 100 and 80 bytes
			// with responses of 120 and 90 bytes give a 390-byte buffer laid out blob, response,
			// blob, response.
			byte[] message64 = new byte[pendingLength];
			int index = 0;
			for (int i = 0; i < pendingData.size(); i++) {
				final byte[] bytes = pendingData.get(i);
				System.arraycopy(pendingData.get(i), 0, message64, index,
						bytes.length);
				index += bytes.length;
			}

			try {
				// The SHA-256 digest comes from the registered provider and replaces the joined
				// buffer with 32 bytes.
				final MessageDigest md = MessageDigest.getInstance("SHA-256",
						CryptoProvider.providerName);
				md.update(message64);
				message64 = md.digest();
				if (LOGGER.isDebugEnabled())
					LOGGER.debug(new StringBuilder("Generated ").append(
							message64.length).append(" byte hash").toString());
			} catch (Throwable t) {
			
				throw new PluginException(
					"Cannot hash message data", Status.ABORT);		
			}

			// The server's messagehash must equal the standard Base64 text of the digest exactly;
			// any difference is INVALID_MESSAGE and nothing is stored.
			if (!hashedNonce.equals(Base64.encode(message64)
					.toString())) {
				throw new PluginException(
						"Verification failed",
						Status.INVALID_MESSAGE);
					
			} else {
				LOGGER.info("OK! Hash matches server.");
				// Properties are collected in fresh lists and stored in one batch, so a missing
				// required value aborts before anything is written. Only tdsContext is optional.
				valueList = new ArrayList<char[]>();
				names = new ArrayList<String>();

				addParameter(accessParameters, SERVER_DOMAIN,
						SERVER_DOMAIN, false, true);

				addParameter(accessParameters, SERVER_CHANNEL,
						SERVER_CHANNEL, false, true);

				addParameter(accessParameters, TDS_CONTEXT,
						TDS_CONTEXT, true, true);

				// Runtime values are read from a snapshot of the list, which already holds any
				// deviceid replaced by container customization.
				final Parameter[] params = runtimeParameters
						.toArray(new Parameter[runtimeParameters.size()]);

				addParameter(params, TDS_AUTH_POLICY_ID,
						TDS_AUTH_POLICY_ID, false, true);

				addParameter(params, DEVICE_ID, DEVICE_ID,
						false, false);

				addParameter(params, USER_ID, USER_ID, false, true);

				addParameter(params, CREATION_DATE,
						CREATION_DATE, false, true);

				// The negotiated version is stored as both the current client version and the
				// version history.
				names.add(CLIENT_VERSION);
				valueList.add(digAlgo.toCharArray());
				names.add(CLIENT_VERSION_HISTORY);
				valueList.add(digAlgo.toCharArray());
				if (opmodeParameter != null) {
					names.add(opmodeParameter.getId());
					valueList.add(opmodeParameter.getValue());

				}

				// Key expiry properties are written only when container customization did not
				// supply its own expiry, and then as the earliest key expiry seen.
				if (minExpiry != -1L) {
					addProperty(EXPIRY_DATE, StoreDataUtils.longToChars(minExpiry));
					addProperty(RENEWAL_DATE, StoreDataUtils.longToChars(minExpiry));
				}

				names.add(SERVER_ENTROPY);
				valueList.add(serverEntropy.toCharArray());

				// All collected properties are written in one batch under the default protector.
				storeAll(names, valueList);

				// The module version is written on this container and on the "hid_device"
				// container.
				new ASN1Object(context, containerName).setModuleVersion(52);

				new ASN1Object(context, "hid_device").setModuleVersion(52);

				msg = "OK";
			}
		} catch (PluginException e) {
			LOGGER.error(new StringBuilder("exception: ").append(e.toString())
					.toString());
			msg = e.getMessage();
			status = e.getErrorType();
		} catch (Throwable t) {
			LOGGER.error(new StringBuilder("exception :").append(t.toString())
					.toString());
			msg = t.getMessage();
			status = Status.ABORT;
		}

		// On success the response is an empty string, which execute sends back as the step's
		// response.
		String answer = "";
		if (status != Status.SUCCESS) {

			clientError = new PluginException(msg, status);

			// sigPass is used only as the client session id of this error response.
			answer = buildErrorResponse(
					"generateKeyConfirmation", header, sigPass,
					status, msg, null, null);
		}

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(new StringBuilder().append(
					"generateKeyConfirmation").append(
					" done").toString());

		return answer;

	}

	private static int parseIntValue(final String value, final int defaultIntegerValue)
	{
	    int iop = defaultIntegerValue;
	    try
	    {
	        // A null or non-numeric value falls back to the default after an error log: ("8", 6)
	        // gives 8, and (null, 6) or ("x", 6) gives 6.
	        iop = Integer.parseInt(value);
	    }
	    catch (final Throwable t)
	    {
	        LOGGER.error(new StringBuilder("Cannot parse value [").append(value).append("] -- using default value!").toString());
	    }
	    
	    return iop;
	}

    /** Creating client error message
     * @param step
     * @param serverSessionId
     * @param clientSessionId
     * @param statusCode
     * @param statusMessage
     * @param ruleId
     * @param reason
     * @return the serialized message, or null on failure
     */
    private String buildErrorResponse(String step, String serverSessionId, char[] clientSessionId, Status statusCode, String statusMessage, Long ruleId, String reason) {
        LOGGER.error("Generating client error response message (step " + step + ", " + statusCode.name() + ": " + statusMessage + ")");

        // Error message is encrypted when an encryption key is available, plain otherwise

        // Build payload
        JsonMap claims = new JsonMap();
        claims.put("version", compatibleProtocolVersion);
        claims.put("action", "protocolstatus");
        claims.put("serversessionid", serverSessionId);
        claims.put("clientsessionid", new String(clientSessionId));
        // The status is sent as its enum ordinal, so reordering the constants changes the codes on
        // the wire: INVALID_MESSAGE is 6, ABORT 7 and CANCEL 8.
        claims.put("statuscode", statusCode.ordinal());
        claims.put("statusmessage", statusMessage);
        claims.put("messageid", Integer.toString(executionCount));
        if (ruleId != null)
            claims.put("ruleid", String.valueOf(ruleId));
        if (reason != null)
            claims.put("reason", reason);

        // Build headers
        Map<String, Object> protectedHeaders = new HashMap<String, Object>();
        // The header repeats the payload's routing fields and adds the step, the name of the
        // response that failed.
        protectedHeaders.put("version", compatibleProtocolVersion);
        protectedHeaders.put("step", step);
        protectedHeaders.put("action", "protocolstatus");
        protectedHeaders.put("serversessionid", serverSessionId);
        protectedHeaders.put("clientsessionid", new String(clientSessionId));

        // Once key establishment has set the session key, the error is encrypted with it, and an
        // encryption failure returns null. Before that it is sent as an unsecured JWT, and a
        // claims parse failure also returns null.
        if (sessionKey != null) {
            try {
                return MessageCrypto.encrypt(claims, sessionKey, protectedHeaders, createSecureRandom());
            } catch (Exception e) {
                return null;
            }
        }

        else {
            PlainHeader protectedHeader = new PlainHeader.Builder()
                        .contentType("text/plain")
                        .customParams(protectedHeaders).build();
            JWTClaimsSet jwtClaims;
            try {
                jwtClaims = JWTClaimsSet.parse(claims);
            } catch (ParseException e) {
                return null;
            }
            PlainJWT jwt = new PlainJWT(protectedHeader, jwtClaims);
            return jwt.serialize();
        }
    }

    // Returns the cached algorithm for the identifier, creating it on first use
    // (prompting for a password when a password protected identifier has none)
    private Protector createProtector(Policy identifiers, char[] secret) throws PluginException, PasswordCancelledException {
        // The cache is keyed by policy id, so the policy must already have an id; only a protector
        // built without error is cached.
        Protector algorithm = protectors.get(identifiers.getPolicyId().getId());
        if (algorithm == null) {

            try {
                if (identifiers instanceof PasswordPolicy) {

                    // A password policy without a password prompts the user through the listener,
                    // and a missing listener is ABORT. The runtime sessionExpiryDate and a
                    // converted policy go into the prompt event.
                    if (secret == null || secret.length == 0) {
                        if (eventListener == null)
                            throw new PluginException("listener to prompt for password is null", Status.ABORT);

                        PasswordPolicy token = (PasswordPolicy)identifiers;
                        char[] sessionExpiryDate=(char[])ParameterUtils.getValue(runtimeParameters, "sessionExpiryDate");
                        com.fennevio.ia.service.protectionpolicy.PasswordPolicy policy = (com.fennevio.ia.service.protectionpolicy.PasswordPolicy) PolicyFactory.createPolicy(this.context,containerName,token);
                        PasswordPromptEvent creditential = new PasswordPromptEvent(null, true,StoreDataUtils.parseLong(sessionExpiryDate),policy);
                        PasswordPromptResult passwordpromptResult = (PasswordPromptResult) eventListener.onEventReceived(creditential);
                        switch (passwordpromptResult.getCode()) {

                            case Continue:

                                // The entered password is added to the policy history, its hash is
                                // set, and the policy parameters are persisted, so the password
                                // protects the key being stored.
                                secret = passwordpromptResult.getPassword();
                                token.setChangePwdBeforeFirstUse(false);
                                token.addToHistory(secret);
                                token.setPasswordHash(token.hashPassword(secret));

                                KeyStoreManager.getKey(context, containerName, true).setPolicyParams(token.getPolicyId(), token.getParameters(), token.getLockPolicy().getParameters());

                                break;

                            // Abort maps to ABORT. Cancel is thrown as PasswordCancelledException,
                            // which storing callers turn into CANCEL.
                            case Abort:
                                throw new PluginException("User abort service registration when prompted to create a password", Status.ABORT);

                            case Cancel:
                                throw new PasswordCancelledException("User cancelled service registration when prompted to create a password");

                            default:
                                throw new PluginException("Internal error", Status.ABORT);
                        }

                    }
                    else {
                        // A supplied password needs the runtime passwordPolicyValidation value.
                        // With 0 the password is used without touching the policy; 1 requires a
                        // change before first use, 2 clears that flag, and any other non-zero
                        // value leaves the flag as it is while still recording the password.
                        Parameter policyValidationLevel = ParameterUtils.findParameter(runtimeParameters, "passwordPolicyValidation");
                        if (policyValidationLevel == null || policyValidationLevel.getValue() == null)
                            throw new PluginException("Password policy validation is null ", Status.ABORT);

//                      apply the supplied password only when policy validation is enabled
                        if(StoreDataUtils.parseLong(policyValidationLevel.getValue()) != 0) {
                        	PasswordPolicy token = (PasswordPolicy) identifiers;
                        	if (StoreDataUtils.parseLong(policyValidationLevel.getValue()) == 1)
                        		token.setChangePwdBeforeFirstUse(true);
                        	else if (StoreDataUtils.parseLong(policyValidationLevel.getValue()) == 2)
                        		token.setChangePwdBeforeFirstUse(false);
                        	
                        	token.addToHistory(secret);
                        	token.setPasswordHash(token.hashPassword(secret));
                        	KeyStoreManager.getKey(context, containerName, true).setPolicyParams(token.getPolicyId(), token.getParameters(), token.getLockPolicy().getParameters());
                        }
                    }
                }
                // Non-password policies reach this with the secret as given, which may be null.
                algorithm = ProtectorFactory.getProtector(this.context, containerName, identifiers, secret);
                protectors.put(identifiers.getPolicyId().getId(), algorithm);
            } catch (InternalErrorException e) {
                throw new PluginException(e.getMessage(), e, Status.ABORT);
            } catch (UnsupportedDeviceException e) {
                throw new PluginException(e.getMessage(), e, Status.UNSUPPORTED_DEVICE);
            } catch (KeyStoreAccessException e) {
                throw new PluginException(e.getMessage(), e, Status.ABORT);
            } catch (RequiredParameterException e) {
                throw new PluginException(e.getMessage(), e, Status.ABORT);
            } catch (ItemNotFoundException e) {
                throw new PluginException(e.getMessage(), e, Status.ABORT);
            } catch (WipedKeyStoreException e) {
                throw new PluginException(e.getMessage(), e, Status.ABORT);
            } catch (RuntimeException e) {
                throw new PluginException(e.getMessage(), e, Status.ABORT);
            }

        }

        return algorithm;
    }

	private String establishKey(SecureMessage contents, final char[] clientSessionId, final byte[] clientEntropy, final char[] payload, final char[] pushId, final char[] deviceFriendlyName) {

		String msg;
		Status rescode = Status.SUCCESS;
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
			Policy om;
			Long expiryDate;

			try {
				// Key establishment starts a new exchange record, so only this establishment and
				// the steps after it are covered by the confirmation hash.
				pendingData.clear();
				pendingLength = 0;

				Map<String, Object> map = contents.getPayload();

				serverSessionIdReceived = (String)map.get("serversessionid");
				map.get("messageid");
				// The server entropy is required. Dropping the current generator makes the
				// createSecureRandom call below rebuild it with this entropy as personalization.
				serverEntropy = (String)map.get("serverentropy");
				if (serverEntropy == null) {
					throw new PluginException("Missing server entropy in message", Status.INVALID_MESSAGE);
				}
				random = null;

				// get Key Derivation function

				// set Key Derivation's RNG
				createSecureRandom();

				// Opmode values are normalized to lower case, and unknown ones are
				// INVALID_MESSAGE. Only fips_strict clears isFips, which is passed on when the key
				// store is opened.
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
						throw new PluginException("Unknown operation mode", Status.INVALID_MESSAGE);
					}
				}
				if (opmode != null) {
					opmodeParameter = new Parameter("opmode", opmode.toCharArray());
				}
				// init SecureStore
				try {
					// Password expiry checking is switched off for the provisioning run; release
					// switches it back on.
					SecureStore store = KeyStoreManager.getKey(context, containerName, isFips);
					Map<String,String> hints = new HashMap<String,String>();
					hints.put("passwordExpiryCheck", "false");
					store.configure(hints);

					LOGGER.info("SecureStore is ready");

				} catch (Throwable ex) {
					throw new InternalErrorException("SecureStore failure", ex);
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
				// Key establishment must define its own policy and can't reuse a container policy.
				String containerType = (String)ppmap.get("type");
				if (containerType != null) {
					if (containerType.equalsIgnoreCase("container")) {
						throw new PluginException("Protection policy type cannot be container in key establishement", Status.INVALID_MESSAGE);
					}
				}

				om = parseProtectionPolicy(ppmap);
				expiryDate = (Long)map.get("expirydate");

				if (expiryDate == null) {
					throw new PluginException("Missing expiry date in message", Status.INVALID_MESSAGE);
				}

				// Besides rejecting past dates, this lowers minExpiry to this expiry.
				checkExpiryDate(expiryDate.longValue());
			} catch (Throwable ex) {
				// any failure while reading the message is reported as an invalid message
				throw new PluginException(ex.getMessage(), Status.INVALID_MESSAGE);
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

			try {
				// get device and operating system information
				AndroidDeviceInfoProvider objectStore = new AndroidDeviceInfoProvider(context);
				osName = objectStore.getValue("os");
				osVersion = objectStore.getValue("osversion");
				keystore = objectStore.getValue("keystore");
				devicelocale = objectStore.getValue("devicelocale");
				deviceManufacturer = objectStore.getValue("manufacturer");
				deviceModel = objectStore.getValue("model");
				isRooted = objectStore.getValue("isrooted");
				isFPEnabled = objectStore.getValue("fingerprintcapable");
				// A runtime serial number, when given, is written into the key store before the
				// device serial number is read.
				serialNumber = (char[]) ParameterUtils.getValue(runtimeParameters, "serialNumber");

				// store serial number into SecureStore
				if (serialNumber != null) {
					SecureStore store = KeyStoreManager.getKey(context, containerName, true);
					store.setSerialNumber(serialNumber);
				}

				// device serial number
				deviceSN = StoreDataUtils.bytesToChars(getDeviceSn());

				// The server's public point is rebuilt from Base64 coordinates on the curve named
				// by crv; the ephemeral pair below is generated on the same curve.
				BigInteger x = new Base64(xPublicKey).decodeToBigInteger();
				BigInteger y = new Base64(yPublicKey).decodeToBigInteger();

				// build a public key from ECC parameters
				LOGGER.info("Get server public key");

				KeyFactory ecKeyFactory = KeyFactory.getInstance("ECDH", CryptoProvider.providerName);
				ECPoint w = new ECPoint(x, y);

				ECParameterSpec ecParamSpec = BaseProvider.getInstance().getCurveParameters(crvPublicKey);

				ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(w, ecParamSpec);
				ECPublicKey ecPublicKey = (ECPublicKey) ecKeyFactory.generatePublic(ecPublicKeySpec);
				LOGGER.info("Get server ECC public key (rebuilt)");


				// generate local Diffie-Hellman key pair based on the supplied
				// parameters
				ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec(crvPublicKey);
				KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ECDH", CryptoProvider.providerName);
				// The ephemeral key pair draws its randomness from the generator personalized with
				// the server entropy.
				keyPairGenerator.initialize(ecGenParameterSpec, createSecureRandom());
				KeyPair keyPair = keyPairGenerator.generateKeyPair();

				// generate shared secret
				KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH", CryptoProvider.providerName);
				keyAgreement.init(keyPair.getPrivate());
				keyAgreement.doPhase(ecPublicKey, true);
				// The ECDH result is taken through a secret key encoding and used as raw bytes in
				// the derivation.
				byte[] sharedSecret = keyAgreement.generateSecret("AES").getEncoded();

				String keyDerivationAlgorithmName = "A256CBC-HS512";

				byte[] keyDerivationAlgorithm_ = keyDerivationAlgorithmName.getBytes(charset);
				byte[] deviceSN_ = new String(deviceSN).getBytes(charset);
				// The client session id followed by the server session id; both sides must join
				// them in this order to derive the same keys.
				byte[] sessionIds = (new StringBuilder()).append(new String(clientSessionId)).append(serverSessionIdReceived).toString().getBytes(charset);

				boolean v1 = compatibleProtocolVersion.equalsIgnoreCase("v1");
				byte[] message;
				// From v3 on, the secret access value is decoded by the crypto provider before
				// use, while v1 and v2 use its UTF-8 bytes directly.
				if (!v1 && !compatibleProtocolVersion.equalsIgnoreCase("v2")) {
					String payloadStr = new String(payload);
					message = CryptoProvider.getInstance().decode(payloadStr.getBytes(charset));
				} else {
					message = new String(payload).getBytes(charset);
				}

				// generate the encryption and authentication keys
				byte[] countermeasure = SecureMessage.deriveKey("SHA-512", sharedSecret, keyDerivationAlgorithm_, clientEntropy, deviceSN_, sessionIds, message);

				hmacKey = new byte[64];
				System.arraycopy (countermeasure, 0, hmacKey, 0, 64);

				SecretKeySpec macKey = new SecretKeySpec(hmacKey, "AESHMAC");
				// SecretKeySpec keeps its own copy of the bytes, so wiping hmacKey in the finally
				// block leaves the session key intact.
				sessionKey = macKey.getEncoded();

				// get the optional transaction protection password
				char[] tableToUse = (char[]) ParameterUtils.getValue(accessParameters, "txProtectionPassword");
				// The optional transaction password is copied so the finally block can wipe the
				// copy without touching the access parameter. When it is absent, password policies
				// prompt in createProtector.
				if (tableToUse != null) {
					rxPasswordCopy = new char[tableToUse.length];
					System.arraycopy(tableToUse, 0, rxPasswordCopy, 0, tableToUse.length);
				}





				// store the HMAC key with its properties
				List<Parameter> props = new ArrayList<Parameter>();
				// kid, authpolicy and channel must be present in the key map; a missing one fails
				// here and the step ends with ABORT.
				props.add(new Parameter("KeyId", kidPublicKey.toCharArray()));
				props.add(new Parameter("KeyAuthenticationPolicy", keyAuthPolicy.toCharArray()));
				props.add(new Parameter("KeyChannel", keyChannel.toCharArray()));
				props.add(ParameterUtils.createParameter("KeyExtractable", Integer.valueOf(0)));
				props.add(ParameterUtils.createParameter("KeyAlgorithm", "AES"));
				props.add(ParameterUtils.createParameter("KeyFormat", "RAW"));
				// Both keys use the same policy and password, so the protector created for the
				// first key is reused for the second.
				storeKey(keyId, keyUsage.toCharArray(), expiryDate.longValue(), macKey, props, om, rxPasswordCopy);

				// store the encryption key in the SecureStore

				eKey = new byte[32];
				System.arraycopy (countermeasure, 64, eKey, 0, 32);

				SecretKeySpec enckey = new SecretKeySpec(eKey, "AES");
				storeKey("mkdk", SDKConstants.KEY_PROPERTY_USAGE_INTERNAL, expiryDate.longValue(), enckey, null, om, rxPasswordCopy);
				secondaryKey = enckey.getEncoded();

				// clean up all intermediate keys now used only to generate
				// symmetric keys
				Arrays.fill(sharedSecret, (byte)0);
				Arrays.fill(keyDerivationAlgorithm_, (byte)0);
				// The caller's clientEntropy array is zeroed as well, so it holds only zeros after
				// this call.
				Arrays.fill(clientEntropy, (byte)0);
				Arrays.fill(deviceSN_, (byte)0);
				Arrays.fill(sessionIds, (byte)0);
				Arrays.fill(message, (byte)0);
				Arrays.fill(countermeasure, (byte)0);

				// prepare the key establishment response

				String kty = ktyPublicKey;
				String crv = crvPublicKey;
				ECPublicKey sessionPublicKey = (ECPublicKey)keyPair.getPublic();
				// The response returns the client's ephemeral public point as Base64 coordinates,
				// with the server's own kty, crv, alg and kid.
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
				responseMapPayload.put("version", compatibleProtocolVersion);
				if (opmode != null) {
					responseMapPayload.put("opmode", opmode);
				}
				responseMapPayload.put("action", "keyestablishmentresponse");
				responseMapPayload.put("serversessionid", serverSessionIdReceived);
				responseMapPayload.put("clientsessionid", new String(clientSessionId));
				responseMapPayload.put("messageid", Integer.toString(executionCount));

				// Each device and container value must be non-null, since new String fails on a
				// null array and the step then ends with ABORT.
				Map<String, Object> deviceInfo = new JsonMap();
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
				containerId = (char[]) ParameterUtils.getValue(runtimeParameters, "containerId");
				containerFriendlyName = (char[]) ParameterUtils.getValue(runtimeParameters, "containerFriendlyName");

				containerInfo.put("containerid", new String(containerId));
				containerInfo.put("containerfriendlyname", new String(containerFriendlyName));

				deviceInfo.put("containerinfo", containerInfo);

				responseMapPayload.put("deviceinfo", deviceInfo);

				msgMap.put("version", compatibleProtocolVersion);
				msgMap.put("action", "keyestablishmentresponse");
				msgMap.put("serversessionid", serverSessionIdReceived);
				msgMap.put("clientsessionid", new String(clientSessionId));
				msgMap.put("devicesn", new String(deviceSN));
				msgMap.put("key", keyMap);


				// opmode is also added to the header depending on the protocol version
				if (compareVersions(compatibleProtocolVersion, "v7") != -1) {
					msgMap.put("opmode", opmode);
				}

				try {
					// The response is encrypted with the newly derived MAC key, the same bytes now
					// held in the session key.
					messageString = MessageCrypto.encrypt(responseMapPayload, macKey.getEncoded(), msgMap, createSecureRandom());
				} catch (Throwable ex) {
					LOGGER.error(new StringBuilder("Message encryption failed: ").append(ex.toString()).toString());
					throw new PluginException(null, Status.ABORT);
				}
				msg = "OK";

			} finally {
				// Wiping happens on every path, including after a failure, so no derived key bytes
				// stay in these local arrays.
				if (hmacKey != null) {
					Arrays.fill(hmacKey, (byte)0);
				}
				if (eKey != null) {
					Arrays.fill(eKey, (byte)0);
				}

				// clean up the password copy

				if (!StoreDataUtils.isEmpty(rxPasswordCopy)) {
					Arrays.fill(rxPasswordCopy, (char)0);
				}
			}
		} catch (PluginException ex) {
			LOGGER.error(new StringBuilder("exception: ").append(ex.toString()).toString());
			rescode = ex.getErrorType();
			msg = ex.getMessage();
		} catch (Throwable ex) {
			LOGGER.error(new StringBuilder("exception :").append(ex.toString()).toString());
			rescode = Status.ABORT;
			msg = ex.getMessage();
		}

		if (rescode != Status.SUCCESS) {
			messageString = null;
			clientError = new PluginException(msg, rescode);
			// Any earlier normal response is discarded. If the failure came after the session key
			// was set, the error response is encrypted with it.
			messageString = buildErrorResponse("keyestablishmentresponse", serverSessionIdReceived, clientSessionId, rescode, msg, null, null);
		}

		LOGGER.info(new StringBuilder().append("keyestablishmentresponse").append(" done").toString());
		return messageString;
	}

    private String generateKey(SecureMessage message, char[] localSessionID, byte[] authenticationKey) {
        Status resultCode = Status.SUCCESS;
        String status = "OK";
        AbstractMap<String, Object> controlMap = new HashMap<>();
        String response = null;
        String serverSessionId = null;
        char[] password = null;

        try {
            AbstractMap<String, Object> data = message.getPayload();
            serverSessionId = (String) data.get("serversessionid");

            String kty = (String) data.get("kty");
            String label = (String) data.get("label");
            String identifier = (String) data.get("kid");
            String transactionURI = (String) data.get("transactionuri");
            String algid = (String) data.get("popsigalgoid");
            String usage = (String) data.get("keyusage");
            String policy = (String) data.get("authpolicy");
            String exposure = (String) data.get("channel");
            Long expiry = (Long) data.get("expirydate");
            // Every generated key needs a future expiry, which also feeds the earliest expiry that
            // confirmKey stores.
            if (expiry == null) {
                throw new PluginException("Missing expiry date in message", Status.INVALID_MESSAGE);
            }
            checkExpiryDate(expiry.longValue());

            Policy lockPolicy = parseProtectionPolicy((JsonMap) data.get("protectionpolicy"));

            char[] pass = StoreDataUtils.bytesToChars(getDeviceSn());
            // The CSR subject is "CN=" followed by the stored device serial number.
            char[] pwd = "CN=".concat(new String(pass)).toCharArray();

            KeyPairGenerator generator = KeyPairGenerator.getInstance(kty, BaseProvider.PROVIDER_NAME);
            // The pair is always 2048 bits of the server's kty; the attributes record the
            // algorithm as RSA.
            generator.initialize(2048, createSecureRandom());
            KeyPair keyPair = generator.generateKeyPair();
            String csr = BaseProvider.getInstance().createCertificateBase64(keyPair, new String(pwd), algid, BaseProvider.PROVIDER_NAME);
            LOGGER.debug("Generated CSR");

            // The signing password is copied so the finally block can wipe the copy; a null copy
            // makes password policies prompt.
            char[] sigPassword = (char[]) ParameterUtils.getValue(accessParameters, "sigPassword");
            if (sigPassword != null)
            {
                password = new char[sigPassword.length];
                System.arraycopy(sigPassword, 0, password, 0, sigPassword.length);
            }

            List<Parameter> sharedAttributes = new ArrayList<>();
            if (policy != null) {
                sharedAttributes.add(new Parameter("KeyAuthenticationPolicy", policy.toCharArray()));
            }
            if (exposure != null) {
                sharedAttributes.add(new Parameter("KeyChannel", exposure.toCharArray()));
            }

            sharedAttributes.add(new Parameter("SignatureAlgorithm", algid.toCharArray()));
            sharedAttributes.add(ParameterUtils.createParameter("KeyExtractable", Integer.valueOf(0)));
            sharedAttributes.add(ParameterUtils.createParameter("KeyAlgorithm", "RSA"));
            sharedAttributes.add(ParameterUtils.createParameter("KeyFormat", "RAW"));

            // An enabled biometric policy receives the password before the protector is built.
            if (lockPolicy instanceof BioPasswordPolicy && ((BioPasswordPolicy) lockPolicy).getStatus().equals(BioPasswordPolicy.PasswordStatus.ENABLED)) {
                ((BioPasswordPolicy) lockPolicy).setPassword(password);
            }

            // A SILENT lock on this key enables the silent-lock check at confirmation.
            if (lockPolicy.getLockPolicy().getType().equals(SecurityTypes.LockType.SILENT.name())) {
                LOGGER.debug("RSA key, lock policy is silent");
                silentMode = true;
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("-->");
            }

            // Certify the key pair and store both of its halves
            try {
                Long now = System.currentTimeMillis();
                String commonName = "CN=".concat(String.valueOf(label));
                // A certificate for CN=<label> is attached as KeyCertificateChain to both halves
                // of the pair.
                char[] certificate = BaseProvider.getInstance().createCertificatePem(keyPair, commonName, BaseProvider.PROVIDER_NAME);

                LOGGER.debug("Certificate generated");

                // The halves are stored as <label>Public and <label>Private. Only the private half
                // gets KeyCounter "0", and both end with the shared attributes.
                String publicLabel = label + "Public";
                LOGGER.debug("Storing " + publicLabel + " key with " + lockPolicy.getType() + " protector");
                List<Parameter> publicAttributes = new ArrayList<>();
                publicAttributes.add(ParameterUtils.createParameter("KeyLabel", publicLabel));
                publicAttributes.add(ParameterUtils.createParameter("KeyUsage", usage.toLowerCase()));
                publicAttributes.add(ParameterUtils.createParameter("KeyExpiryDate", expiry));
                publicAttributes.add(ParameterUtils.createParameter("KeyCreationDate", now));
                publicAttributes.add(ParameterUtils.createParameter("KeyCertificateChain", certificate));
                publicAttributes.add(ParameterUtils.createParameter("KeyId", identifier));
                publicAttributes.add(ParameterUtils.createParameter("KeyExposure", "public"));
                publicAttributes.addAll(sharedAttributes);

                String privateLabel = label + "Private";
                LOGGER.debug("Storing " + privateLabel + " key with " + lockPolicy.getType() + " protector");
                List<Parameter> privateAttributes = new ArrayList<>();
                privateAttributes.add(ParameterUtils.createParameter("KeyLabel", privateLabel));
                privateAttributes.add(ParameterUtils.createParameter("KeyUsage", usage.toLowerCase()));
                privateAttributes.add(ParameterUtils.createParameter("KeyExpiryDate", expiry));
                privateAttributes.add(ParameterUtils.createParameter("KeyCreationDate", now));
                privateAttributes.add(ParameterUtils.createParameter("KeyCertificateChain", certificate));
                privateAttributes.add(ParameterUtils.createParameter("KeyCounter", "0".toCharArray()));
                privateAttributes.add(ParameterUtils.createParameter("KeyId", identifier));
                privateAttributes.add(ParameterUtils.createParameter("KeyExposure", "private"));
                privateAttributes.addAll(sharedAttributes);

                // The protector may prompt for a password; a cancel here surfaces as CANCEL.
                Protector ia = createProtector(lockPolicy, password);
                SecretKeyData publicKey = new SecretKeyData(
                        null,
                        publicLabel,
                        publicAttributes.toArray(new Parameter[publicAttributes.size()]),
                        null,
                        keyPair.getPublic(),
                        keyPair.getPublic().getEncoded());
                SecretKeyData privateKey = new SecretKeyData(
                        null,
                        privateLabel,
                        privateAttributes.toArray(new Parameter[privateAttributes.size()]),
                        null,
                        keyPair.getPrivate(),
                        keyPair.getPrivate().getEncoded());
                SecretKeyData[] keys = {privateKey, publicKey};

                // Both halves are added in one call, private first, and their in-memory copies are
                // cleared right after.
                KeyStoreManager.getPersistentKey(context, containerName).addKeys(keys, ia);

                privateKey.clear();
                publicKey.clear();
            } catch (PasswordCancelledException pe) {
                throw new PluginException(pe.getMessage(), Status.CANCEL);
            } catch (UnsupportedDeviceException e) {
                throw new PluginException(e.getMessage(), Status.UNSUPPORTED_DEVICE);
            } catch (InvalidPasswordException e) {
                throw new PluginException(new StringBuilder()
                        .append("Password invalid for ")
                        .append(label)
                        .append(": ")
                        .append(e.getMessage())
                        .toString(), e, Status.ABORT);
            } catch (Throwable t) {
                throw new PluginException(new StringBuilder()
                        .append("Unable to store ")
                        .append(label)
                        .append(": ")
                        .append(t.getMessage())
                        .toString(),t, Status.ABORT);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("--<");
            }

            // Any existing transaction URI item is deleted first, so the container holds just the
            // latest URI.
            DataItem.DataItemId[] tus = KeyStoreManager.getPersistentKey(context, containerName).getDataItemIds("PROPERTY_transactionURI");
            if (tus != null && tus.length != 0) {
                KeyStoreManager.getPersistentKey(context, containerName).deleteDataItem(tus[0]);
                storeValue("PROPERTY_transactionURI", transactionURI.toCharArray());
            } else {
                storeValue("PROPERTY_transactionURI", transactionURI.toCharArray());
            }

            JsonMap jsonMap = new JsonMap();
            jsonMap.put("version", compatibleProtocolVersion);
            jsonMap.put("action", "keygenerationresponse");
            jsonMap.put("serversessionid", serverSessionId);
            jsonMap.put("clientsessionid", new String(localSessionID));
            jsonMap.put("messageid", Integer.toString(executionCount));
            jsonMap.put("kid", identifier);
            jsonMap.put("csr", csr);


            // The response header carries no client session id, unlike the payload.
            controlMap.put("version", compatibleProtocolVersion);
            controlMap.put("action", "keygenerationresponse");
            controlMap.put("serversessionid", serverSessionId);
            try {
                // The response is encrypted with the session key passed in by execute.
                response = MessageCrypto.encrypt(jsonMap, authenticationKey, controlMap, createSecureRandom());
            } catch (Throwable t) {
                LOGGER.error("Message encryption failed: " + t.toString());
                throw new PluginException(null, Status.ABORT);
            }
        } catch (ServerProtocolException e) {
            LOGGER.error("exception: " + e.toString());
            resultCode = Status.INVALID_MESSAGE;
            status = e.getMessage();
        } catch (PluginException e) {
            LOGGER.error("exception: " + e.toString());
            resultCode = e.getErrorType();
            status = e.getMessage();
        } catch (UnsupportedDeviceException e) {
            LOGGER.error("exception :" + e.toString());
            resultCode = Status.UNSUPPORTED_DEVICE;
            status = e.getMessage();
        } catch (Throwable t) {
            LOGGER.error("exception :" + t.toString());
            resultCode = Status.ABORT;
            status = t.getMessage();
        } finally {
            // Wipe the copy of the signature password
            if (!StoreDataUtils.isEmpty(password)) {
                Arrays.fill(password, '\0');
            }
        }

        if (resultCode != Status.SUCCESS) {
            clientError = new PluginException(status, resultCode);
            response = buildErrorResponse("keygenerationresponse", serverSessionId, localSessionID, resultCode, status, null, null);
        }

        String action = "keygenerationresponse";
        LOGGER.debug(action + " done");
        return response;
    }

	/**
	 * Derives the key described by the request, stores it and returns the
	 * encrypted key derivation response, or an error response on failure.
	 */
	private String deriveKey(final SecureMessage value, final char[] clientSessionId,
			final byte[] secret, final byte[] cert) {
		String response = null; //NOSONAR
        Status result = Status.SUCCESS;	 // NOSONAR
		String message = null;
		String serverSessionId = null;
		byte[] otp = null; //NOSONAR
		byte[] keyValue = null; //NOSONAR
		char[] operation = null;
		try {
            final AbstractMap values = value.getPayload();
			serverSessionId = (String) values.get("serversessionid");
            LOGGER.debug("Processing alg parameters");
			final AbstractMap sessionAlgoParameters = (JsonMap) values.get("algparameters");
			final String nonce = (String) sessionAlgoParameters.get("nonce");
			final String prf = (String) sessionAlgoParameters.get("prf");
			final byte[] nonceBytes = BaseProvider.getInstance().
					decodeBase64(nonce);
			// derivedkeylength is in bytes, since the OTP is truncated to that many bytes below;
			// its bit count enters the info block.
			final int keyLength = ((Long) sessionAlgoParameters.get(
					"derivedkeylength")).intValue();
			LOGGER.debug("Processing key parameters");
			final AbstractMap sessionKeyParameters = (JsonMap) values.get("keyparameters");
			final String name = (String) sessionKeyParameters.get("kid");
			final String label = (String) sessionKeyParameters.get("label");
			final byte[] labelBuf = label.getBytes(UTF_8);
			final String type = (String) sessionKeyParameters.get("kty");
			String usage = (String) sessionKeyParameters.get("keyusage");
			final Boolean extractable = (Boolean) sessionKeyParameters.get(
					"extractable");
			// A missing extractable flag means not extractable, stored as 0.
			final boolean flag = extractable == null ? false : extractable;
			final Integer extractableFlag = flag ? 1 : 0;
			if (usage != null) {
                usage = usage.toLowerCase();
			} else {
                // Without a keyusage the key gets the OTP usage; with one, the usage is
                // lowercased.
                usage = new String(SDKConstants.KEY_PROPERTY_USAGE_OTP);
			}
			final Long expiryDate = (Long) sessionKeyParameters.get("expirydate");
			if (expiryDate == null) {
				throw new PluginException("Missing expiry date in message",
                        Status.INVALID_MESSAGE);
			}
			checkExpiryDate(expiryDate.longValue());
			LOGGER.debug("  Key id: ".concat(String.valueOf(name)));
			LOGGER.debug("  Key label: ".concat(label));
			LOGGER.debug("  Key type: ".concat(String.valueOf(type)));
			final String authPolicy = (String) sessionKeyParameters.get("authpolicy");
			final String channel = (String) sessionKeyParameters.get("channel");
			List keyAttrs;
			final Policy keyPolicy;
			final JsonMap protectionPolicy = (JsonMap) sessionKeyParameters.get(
					"protectionpolicy");
			// Without a protection policy the key gets a device policy with no lock, and
			// parseProtectionPolicy is skipped.
			if (protectionPolicy == null) {
				LOGGER.debug("Protection policy for OTP not specified, default to" +
						" device policy with no lock");
				keyPolicy = new DevicePolicy(new NoLockPolicy());
			} else {
                keyPolicy = parseProtectionPolicy(protectionPolicy);
			}
		    if (keyPolicy.getLockPolicy().getType().equals(SecurityTypes
                    .LockType.SILENT.name())) {
				LOGGER.debug("AES key, lock policy is silent");
                silentMode = true;
			}
			LOGGER.debug("Generating OTP key");
			final char[] passcode = StoreDataUtils.bytesToChars(getDeviceSn());
			final String tempOTP;
			// The ids are joined in this order: device serial number, client session id, server
			// session id. The secret bytes are placed before them.
			tempOTP = new String(passcode) + new String(clientSessionId)
					+ serverSessionId;
			final byte[] tempOTPBytes = tempOTP.getBytes(UTF_8);
			byte[] concatBytes = new byte[secret.length +
			                              tempOTPBytes.length];
		    System.arraycopy(secret, 0, concatBytes, 0, secret
		    		.length);
		    System.arraycopy(tempOTPBytes, 0, concatBytes, secret
					.length, tempOTPBytes.length);
		    // The key length in bits as a signed big-endian array: 20 bytes gives 160, which
		    // encodes as the two bytes 00 A0 because of the sign bit.
		    final byte[] keyLengthBits = BigInteger.valueOf(keyLength << 3)
		    		.toByteArray();
			// info = label || 0x00 || secret and ids || nonce || key length in bits
			final byte[] info = new byte[concatBytes.length +
			                             labelBuf.length + 1 + nonceBytes
			                             .length + keyLengthBits.length];
			// With label "k1", byte 2 is the zero separator, the secret and ids start at offset 3,
			// the nonce follows them, and the length bytes come last.
			System.arraycopy(labelBuf, 0, info, 0, labelBuf.length);
			info[labelBuf.length] = 0;
			System.arraycopy(concatBytes, 0, info, labelBuf.length + 1,
					concatBytes.length);
			System.arraycopy(nonceBytes, 0, info, labelBuf.length + 1
					+ concatBytes.length, nonceBytes.length);
			System.arraycopy(keyLengthBits, 0, info, labelBuf.length + 1
					+ concatBytes.length + nonceBytes.length,
					keyLengthBits.length);
			// Rounds the requested length up to a multiple of 32: 20 gives 1 times 32, so 32
			// bytes, and 40 gives 2 times 32, so 64 bytes.
			int keyLengthBytes = keyLength / 32
					+ (keyLength % 32 > 0 ? 1 : 0);
			keyLengthBytes = keyLengthBytes << 5;
			// Hyphens in the prf name become underscores. The comparison with v7 (-1, 0 or 1)
			// picks the derivation variant, and the secondary key from establishment is the key
			// material.
			keyValue = BaseProvider.getInstance().
					deriveKey(prf.replaceAll("-", "_"),
							compareVersions(compatibleProtocolVersion, "v7"),
							info, secondaryKey, keyLengthBytes);
			final SecretKeySpec aesKey = new SecretKeySpec(keyValue,
					"AES");
			Arrays.fill(info, (byte) 0);
			Arrays.fill(nonceBytes, (byte) 0);
		    LOGGER.debug("Storing OTP key");
			keyAttrs = new ArrayList();
			// A usage other than OTP or OPPRO only gets an AES algorithm attribute; those two read
			// OTP parameters from the payload.
			if (!new String(SDKConstants.KEY_PROPERTY_USAGE_OTP)
					.equalsIgnoreCase(usage)
					&& !usage.equalsIgnoreCase(new String(SDKConstants
							.KEY_PROPERTY_USAGE_OPPRO))) {
                keyAttrs.add(ParameterUtils.createParameter("KeyAlgorithm",
						"AES"));
			} else {
				final AbstractMap aesOTPParams = (JsonMap) values
						.get("otpparameters");
				// The first algorithm of the pipe-separated list is used, for example "totp|hotp"
				// selects totp. Its parameters come from the sub-map with that name.
				final String otpType = ((String) aesOTPParams.get(
						"supportedalgs")).split(
						"\\|")[0];
				try {
					final AbstractMap otpTypeParams = (JsonMap) aesOTPParams
							.get(otpType);
					keyAttrs.add(ParameterUtils.createParameter("StandardVersion",
							Long.valueOf(1L)));
					if (otpType.equals("hotp")) {
						LOGGER.debug("Storing OTP key counter ");
						keyAttrs.add(ParameterUtils.createParameter("Counter",
								StoreDataUtils.longToChars(((Long) otpTypeParams
										.get("counter")).longValue())));
						keyAttrs.add(ParameterUtils.createParameter("CodeDigits",
								otpTypeParams.get("codeDigits")));
						keyAttrs.add(ParameterUtils.createParameter("AddCheckSum",
								Boolean.toString(((Boolean) otpTypeParams.
										get("addCheckSum"))
										.booleanValue())));
						keyAttrs.add(ParameterUtils.createParameter("TrucationOffset",
								otpTypeParams.get("truncationOffset")));
						keyAttrs.add(ParameterUtils.createParameter("KeyOTPAlgo",
								"hotp"));
						keyAttrs.add(ParameterUtils.createParameter("KeyAlgorithm",
								"HOTP"));
					} else if (otpType.equals("totp")) {
						keyAttrs.add(ParameterUtils.createParameter("TimeStepX",
								otpTypeParams.get("timestep")));
						keyAttrs.add(ParameterUtils.createParameter("StartTimeT0",
								otpTypeParams.get("startime")));
						keyAttrs.add(ParameterUtils.createParameter("CodeDigits",
								otpTypeParams.get("codeDigits")));
						keyAttrs.add(ParameterUtils.createParameter("AddCheckSum",
								Boolean.toString(((Boolean) otpTypeParams
										.get("addCheckSum"))
										.booleanValue())));
						keyAttrs.add(ParameterUtils.createParameter("TrucationOffset",
								otpTypeParams.get("truncationOffset")));
						keyAttrs.add(ParameterUtils.createParameter("KeyOTPAlgo",
								"totp"));
						keyAttrs.add(ParameterUtils.createParameter("KeyAlgorithm",
								"TOTP"));
					} else if (otpType.equals("ocra")) {
						final String clientOcraSuite = (String) otpTypeParams.
								get("clientOCRASuite");
						if (clientOcraSuite != null) {
							keyAttrs
									.add(ParameterUtils.
											createParameter("OCRASuiteClient",
											clientOcraSuite));
						}
						keyAttrs.add(ParameterUtils.createParameter("OCRASuiteServer",
                                otpTypeParams.get("serverOCRASuite")));
						keyAttrs
							.add(ParameterUtils.createParameter("KeyOTPAlgo",
                                    "ocra"));
						keyAttrs.add(ParameterUtils.createParameter("Counter",
								otpTypeParams.get("counter")));
				        keyAttrs.add(ParameterUtils.createParameter("KeyAlgorithm",
                                "OCRA"));
					} else {
						// Any algorithm other than hotp, totp or ocra is UNSUPPORTED_ALGORITHM.
						throw new PluginException(
								"Unsupported OTP algorithm: ".concat(otpType),
								Status.UNSUPPORTED_ALGORITHM);
					}
				} catch (final IllegalArgumentException e) {
					// Parameters rejected by attribute creation are reported as INVALID_MESSAGE
					// through ServerProtocolException.
					throw new ServerProtocolException(e.getMessage());
				}
				final JsonArray pushModes = (JsonArray) aesOTPParams
						.get("modes");
				// Only the four known authentication modes are kept, comma-separated in server
				// order: ["SIGNATURE", "X", "CHALLENGE_RESPONSE"] gives
				// "SIGNATURE,CHALLENGE_RESPONSE". If none match, an empty string is stored.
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
							.add(ParameterUtils.createParameter(
									"OTPAuthenticationModes", modes
									.toString()));
				}
			}
			keyAttrs.add(ParameterUtils.createParameter("KeyId", name));
			keyAttrs.add(ParameterUtils.createParameter("KeyLength", Integer.valueOf(keyLength)));
			keyAttrs.add(ParameterUtils.createParameter("KeyExtractable", extractableFlag));
			keyAttrs.add(ParameterUtils.createParameter("KeyFormat", "RAW"));
			if (authPolicy != null) {
				keyAttrs.add(ParameterUtils.createParameter("KeyAuthenticationPolicy",
						authPolicy));
			}
			if (channel != null) {
				keyAttrs.add(ParameterUtils.createParameter("KeyChannel", channel));
			}
			final char[] sigPassword = (char[]) ParameterUtils.getValue(accessParameters,
                    "sigPassword");
			// The signing password is copied so the finally block can wipe the copy; a null copy
			// lets password policies prompt.
			if (sigPassword != null) {
				operation = new char[sigPassword.length];
				System.arraycopy(sigPassword, 0, operation, 0, sigPassword
						.length);
			}
			if (keyPolicy instanceof BioPasswordPolicy
					&& ((BioPasswordPolicy) keyPolicy).getStatus().equals(
                            BioPasswordPolicy.PasswordStatus.ENABLED)) {
				((BioPasswordPolicy) keyPolicy).setPassword(operation);
			}
			final char[] usageChars = usage.toCharArray();
			final long expiry = expiryDate.longValue();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("-->");
			}
			try {
				final char[] keyUsage = String.valueOf(usageChars).toLowerCase().
						toCharArray();
				LOGGER.debug(new StringBuilder().append("Storing ").
						append(label).append(" key with ").append(keyPolicy
								.getType()).append(" protector").
								toString());
				final Long timestamp = Long.valueOf(System.currentTimeMillis());
				final Protector cipherMode = createProtector(keyPolicy,
						operation);
				List attributeList = new ArrayList();
		        attributeList.add(ParameterUtils.createParameter("KeyLabel", label));
		        attributeList.add(ParameterUtils.createParameter("KeyUsage",
		        		keyUsage));
				attributeList.add(ParameterUtils.createParameter("KeyExpiryDate",
                        Long.valueOf(expiry)));
				attributeList.add(ParameterUtils.createParameter("KeyCreationDate",
						timestamp));
				attributeList.addAll(keyAttrs);
				final Parameter[] attributes = (Parameter[]) attributeList.
        				toArray(new Parameter[attributeList.size()]);
				// The stored key holds the full rounded-up derived length, not the truncated OTP.
				KeyStoreManager.getPersistentKey(context,
						containerName).
						addKeyBytes(label, attributes, aesKey, keyValue,
								cipherMode);
			} catch (final PasswordCancelledException e) {
				throw new PluginException(e.getMessage(), Status.CANCEL);
			} catch (final UnsupportedDeviceException e) {
				throw new PluginException(e.getMessage(),
						Status.UNSUPPORTED_DEVICE);
			} catch (final PluginException e) {
				throw e;
			} catch (final InvalidPasswordException e) {
				throw new PluginException(new StringBuilder()
						.append("Password invalid for ").append(label).append(": ")
						.append(e.getMessage()).toString(), e, Status.ABORT);
			} catch (final Throwable e) {
				throw new PluginException("Unable to store ".concat(label),
						e, Status.ABORT);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("--<");
			}
			LOGGER.debug("Formatting key derivation response");
			final JsonMap payload = new JsonMap();
			payload.put("version", compatibleProtocolVersion);
			payload.put("action", "keyderivationresponse");
			payload.put("serversessionid", serverSessionId);
	        payload.put("clientsessionid",
					new String(clientSessionId));
	        payload.put("messageid",
                    Integer.toString(executionCount));
			payload.put("kid", name);
			otp = keyValue;
			// The OTP is the derived key cut to the requested length, for example the first 20 of
			// 32 bytes; when no cut is needed it shares the array with keyValue.
			if (keyLength < keyLengthBytes) {
				otp = new byte[keyLength];
				System.arraycopy(keyValue, 0, otp, 0, keyLength);
			}
			final String algName = BaseProvider.PROVIDER_NAME;
			final MessageDigest digest = MessageDigest.getInstance(
					"SHA3-256", algName);
			// SHA3-256
			final Mac hmac = Mac.getInstance("HmacSHA256", algName);
			// HMAC_SHA256
			hmac.init(new SecretKeySpec(otp, "HmacSHA256"));
			// key label
			hmac.update(labelBuf, 0, labelBuf.length);
			// The SHA3-256 digest supplies only the 32-byte buffer length, which matches the
			// HMAC-SHA256 output written into it.
			final byte[] digestBytes = new byte[digest.getDigestLength()];
			hmac.doFinal(digestBytes, 0);
			// An HMAC of the label keyed by the OTP goes back as "response", so the server can
			// check that both sides derived the same key.
			payload.put("response", Base64.encode(
                    digestBytes)
					.toString());

			final AbstractMap inner = new HashMap<>();

			inner.put("version", compatibleProtocolVersion);
			inner.put("action", "keyderivationresponse");
			inner.put("serversessionid", serverSessionId);
			inner.put("clientsessionid", new String(clientSessionId));
			// The response header reuses the kid from the request header rather than the derived
			// key's id.
			inner.put("kid", value.getHeaders().get("kid"));

			try {
				// Encrypted with the session key, passed in as this method's last argument.
				response = MessageCrypto.encrypt(payload,
						cert, inner, createSecureRandom());
			} catch (final Throwable t) {
				LOGGER.error(new StringBuilder().append("Message encryption failed: ")
                        .append(t.toString()).toString());
				throw new PluginException(null, Status.ABORT);
			}
			message = "OK";
		} catch (final ServerProtocolException e) {
			LOGGER.error(new StringBuilder().append("exception: ").append(e.toString()).
                    toString());
			result = Status.INVALID_MESSAGE;
			message = e.getMessage();
		} catch (final PluginException e) {
			LOGGER.error(new StringBuilder().append("exception: ").append(e.toString()).
                    toString());
			result = e.getErrorType();
			message = e.getMessage();
		} catch (final Throwable t) {
			LOGGER.error(new StringBuilder().append("exception :").append(t.toString()).
                    toString());
			result = Status.ABORT;
			message = t.getMessage();
		} finally {
			// The derived bytes and the password copy are wiped on every path; when otp shares
			// keyValue's array it is simply zeroed twice.
			if (keyValue != null) {
				Arrays.fill(keyValue, (byte) 0);
			}
			if (otp != null) {
				Arrays.fill(otp, (byte) 0);
			}
			if (!StoreDataUtils.isEmpty(operation)) {
				Arrays.fill(operation, '\0');
			}
		}
		if (result != Status.SUCCESS) {
			clientError = new PluginException(message, result);
            // The error response names the failing step, and execute throws clientError after
            // sending it.
            response = buildErrorResponse("keyderivationresponse",
                    serverSessionId, clientSessionId,
					result, message, null, null);
		}
		LOGGER.debug(new StringBuilder().append("keyderivationresponse").append(" done").
                toString());
		return response;
	}

    /**
     * The possible plugin operation statuses and errors.
     */
    public enum Status {

        /**
         * Operation is finished successfully.
         */
        SUCCESS,

        /**
         * The protocol version is unsupported by the plugin.
         */
        UNSUPPORTED_VERSION,

        /**
         * Plugin is unable to use the required algorithm.
         */
        UNSUPPORTED_ALGORITHM,
        /**
         * Used device is unsupported.
         */
        UNSUPPORTED_DEVICE,

        /**
         * Used device version is unsupported.
         */
        UNSUPPORTED_DEVICE_VERSION,

        /**
         * Used device key store is unsupported.
         */
        UNSUPORTED_DEVICE_STORE,
        /**
         * Request message was invalid.
         */
        INVALID_MESSAGE,
        /**
         * Internal plugin error.
         */
        ABORT,
        /**
         * User cancelled the operation on the client side.
         */
        CANCEL
    }
}
