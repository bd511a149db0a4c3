package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import android.content.Context;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.beans.ProgressEvent;
import com.fennevio.ia.service.exception.PasswordCancelledException;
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
import unnamed.hj5;
import unnamed.tj5;

/**
 * Client operation executor that provisions PKI tokens.
 */
public class PkiTokenPlugin implements ClientOperationExecutor {

    private static final hj5 LOGGER = tj5.i(PkiTokenPlugin.class);

    private static final String PROTOCOL_V1 = "v1";

    private static final String PROTOCOL_V2 = "v2";

    private static final String PROTOCOL_V3 = "v3";

    private static final String PROTOCOL_V4 = "v4";
    private static final String PROTOCOL_V8 = "v8";
    /**
     * Used only under protocol v1.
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


    private static Charset charset = Charset.forName(UTF_8);
    /**
     * This is the default until initialize or a server message replaces it.
     */
    private String compatibleProtocolVersion = PROTOCOL_V8;
    private String containerName = null;
    private EventListener eventListener = null;
    private Parameter[] accessParameters = null;
    private ArrayList<Parameter> runtimeParameters = null;
    private int executionCount = 0;
    private Context context = null;
    private PluginException clientError = null;
    private int state = 0;
    private List<String> names = null;
    private byte[] sessionKey = null;
    private byte[] secondaryKey = null;
    private Map<String, KeyProtector> protectors = new HashMap<>();



    /**
     * Simple function to log and raise event with some information about action and its execution progress.
     *
     * @param operation
     *            - the value that describes which action is currently executed by plugin
     * @param percent
     *            - string value that indicates the progress of the action execution
     */
    private void raiseProgressEvent(String operation, String percent) {
        // Without a listener the progress is dropped silently. Both operation and percent must be
        // non-null.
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
    private void storeKey(final String keyName, final char[] keyUsage, final long keyExpiryDate, final Key key, final List<KeyAttribute> keyExtraData, final ProtectorSpec keyBackupSubProtector, final char[] storePassword) throws PluginException {
        if (LOGGER.d()) {
            LOGGER.Q("-->");
        }
        try {
            char[] keyUsageLowercased = String.valueOf(keyUsage).toLowerCase().toCharArray();
            LOGGER.Q("Storing " + keyName + " key with " + keyBackupSubProtector.getType() + " protector");
            // The creation date is the time of storing, not the time the key was made.
            final Long keyCreationDate = System.currentTimeMillis();
            final KeyProtector protectorForKeyAndCredsToBeStored = createProtector(keyBackupSubProtector, storePassword);

            List<KeyAttribute> keyExtraDataList = new ArrayList<KeyAttribute>();
            // The standard attributes always come first. Caller extras are appended after them, so
            // an extra with the same name does not replace a standard one.
            keyExtraDataList.add(KeyAttributeFactory.create("KeyLabel", keyName));
            keyExtraDataList.add(KeyAttributeFactory.create("KeyUsage", keyUsageLowercased));
            keyExtraDataList.add(KeyAttributeFactory.create("KeyExpiryDate", Long.valueOf(keyExpiryDate)));
            keyExtraDataList.add(KeyAttributeFactory.create("KeyCreationDate", keyCreationDate));
            if (keyExtraData != null) {
                keyExtraDataList.addAll(keyExtraData);
            }
            SecretKeyData keyData = new SecretKeyData(null, keyName, keyExtraDataList.toArray(new KeyAttribute[keyExtraDataList.size()]), null, key, key.getEncoded());

            KeyStoreManager.getInstance(context, containerName).storeKeys(new SecretKeyData[] { keyData }, protectorForKeyAndCredsToBeStored);

        } catch (PasswordCancelledException e) {
            // Specific exceptions are caught before Throwable so that a cancel or an unsupported
            // device keeps its own status. Everything else becomes ABORT.
            throw new PluginException(e.getMessage(), Status.CANCEL);
        } catch (UnsupportedDeviceException e) {
            throw new PluginException(e.getMessage(), Status.UNSUPPORTED_DEVICE);
        } catch (InvalidPasswordException e) {
            // The key name is added so the failing key can be identified.
            throw new PluginException("Password invalid for " + keyName + ": " + e.getMessage(), e, Status.ABORT);
        } catch (Throwable e) {
            throw new PluginException("Unable to store " + keyName, e, Status.ABORT);
        }
        if (LOGGER.d()) {
            LOGGER.Q("--<");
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
        // The first character is dropped and the rest is compared numerically, so "v8" is older
        // than "v10", unlike a plain string compare. A null, empty or non-numeric suffix makes
        // this throw.
        final long p1 = Long.parseLong(protocol1.substring(1));
        final long p2 = Long.parseLong(protocol2.substring(1));

        // Comparing rather than subtracting keeps large longs from overflowing the result.
        return p1 < p2 ? -1 : p1 == p2 ? 0 : 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDescription() throws PluginException {
        if (LOGGER.d()) {
            LOGGER.Q("<-- Output Param desc = " + "PkiTokenPlugin (Client Operation Executor)");
        }
        return "PkiTokenPlugin (Client Operation Executor)";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getType() throws PluginException {
        if (LOGGER.d()) {
            LOGGER.Q("<-- Output Param type = " + PKI_TOKEN);
        }
        return PKI_TOKEN;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void initialize(final Parameter[] accessParameters, final Parameter[] runtimeParameters, final EventListener eventListener) throws PluginException {
        if (LOGGER.d()) {
            LOGGER.Q("--> Input Param accessParameters " + (accessParameters != null ? accessParameters.length : -1) + " items");
            LOGGER.Q("--> Input Param runtimeParameters " + (runtimeParameters != null ? runtimeParameters.length : -1) + " items");
        }
        // Both parameter sets are copied so later changes by the caller do not reach this
        // executor. runtimeParameters becomes a mutable list.
        this.accessParameters = accessParameters != null ? accessParameters.clone() : null;
        this.runtimeParameters = new ArrayList<Parameter>(runtimeParameters != null ? Arrays.asList(runtimeParameters.clone()) : Collections.<Parameter>emptyList());
        this.eventListener = eventListener;
        final char[] protocolVersion = (char[]) ParameterUtil.getValue(runtimeParameters, PROTOCOL_VERSION);
        final char[] containerId = (char[]) ParameterUtil.getValue(runtimeParameters, CONTAINER_ID);
        // The container name is the id prefixed with "hid_", so "7" becomes "hid_7". It stays null
        // when no containerId is supplied.
        containerName = containerId != null ? "hid_" + String.valueOf(containerId) : null;
        if (protocolVersion != null) {
            // Without a protocolVersion parameter the v8 default stays until a server message
            // negotiates another.
            compatibleProtocolVersion = new String(protocolVersion);
        }
        // A provider already installed under the same name is not added again, so repeated
        // initialize calls do not stack providers.
        Security.addProvider(SecurityProviderFactory.getInstance().getProvider());
        sessionKey = null;
        if (LOGGER.d()) {
            LOGGER.Q("--<");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getVersion() throws PluginException {
        final String version = compatibleProtocolVersion;
        if (LOGGER.d()) {
            LOGGER.Q("<-- Output Param version = " + version);
        }
        return version;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void preProcess() throws PluginException {
        // This executor only runs through execute, so pre-processing is always refused.
        throw new PluginException("Executor is not a pre-processor", Status.ABORT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void postProcess() throws PluginException {
        // Post-processing is always refused for the same reason.
        throw new PluginException("Executor is not a post-processor", Status.ABORT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean validate() throws PluginException {
        if (LOGGER.d()) {
            LOGGER.Q("-->");
        }
        if (LOGGER.d()) {
            LOGGER.Q("<-- Output Param validate = true");
        }
        // There are no checks, so this always reports valid.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName() throws PluginException {
        if (LOGGER.d()) {
            LOGGER.Q("<-- Output Param name = " + "PkiTokenPlugin");
        }
        return "PkiTokenPlugin";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void release() throws PluginException {
        if (LOGGER.d()) {
            LOGGER.Q("-->");
        }
        try {
            // Password expiry checking is switched on at release. A failure is only logged so that
            // key wiping still happens.
            Map<String, String> thisRequiredConfig = new HashMap<String, String>();
            thisRequiredConfig.put("passwordExpiryCheck", "true");
            KeyStoreManager.getInstance(context, containerName).configure(thisRequiredConfig);
        } catch (Exception ex) {
            LOGGER.L(ex.getMessage(), ex);
        }
        // Key bytes are zeroed in place rather than just dropped.
        if (sessionKey != null) {
            Arrays.fill(sessionKey, (byte) 0);
        }
        if (secondaryKey != null) {
            Arrays.fill(secondaryKey, (byte) 0);
        }
        for (Map.Entry<String, KeyProtector> store : protectors.entrySet()) {
            try {
                // The sub-protector is destroyed before its owner. A failure on one entry is
                // logged and the loop moves on, so every protector gets a destroy attempt.
                store.getValue().getSubProtector().destroy();
                store.getValue().destroy();
            } catch (ProtectorException e) {
                LOGGER.L(e.getMessage(), e);
            }
        }
        // Clearing stops a later release from destroying the same protectors again.
        protectors.clear();
        if (LOGGER.d()) {
            LOGGER.Q("--<");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Parameter[] execute(final ClientOperation operation) throws PluginException {
        if (LOGGER.d()) {
            LOGGER.Q("--> Input param operation.id = " + operation.getDescriptor());
            LOGGER.Q("--> Input param operation.scriptType = " + operation.getType());
            LOGGER.Q("--> Input param operation.script = " + operation.getName());
        }

        if (operation != null && !TextUtil.isEmpty(operation.getName()) && !TextUtil.isEmpty(operation.getType())) {
            // The script type is matched without regard to case.
            if (operation.getType().equalsIgnoreCase(PKI_TOKEN)) {
                final char[] clientId = (char[]) ParameterUtil.findValue(runtimeParameters, USER_ID);
                final char[] deviceTypeCode = (char[]) ParameterUtil.findValue(runtimeParameters, DEVICE_TYPE_CODE);
                AbstractCollection<Parameter> responseParams = new Vector<Parameter>();

                // Always empty. It is passed as the event type of an unsupported-action error
                // response.
                final String lastUsedEventType = "";
                String errorMessage = "";
                String partialResponse = "";
                // The count goes up for every PKI-token call, whether or not it succeeds.
                executionCount++;
                try {

                    LOGGER.a0("Operation Params: " + ParameterUtil.toLogString(operation.getParameters()));

                    final String script = operation.getName();
                    // The script name is matched without regard to case. "provisioning" is the
                    // only script supported.
                    if (PROVISION.equalsIgnoreCase(script)) {
                        Parameter inputParamSecureBlob;
                        if (LOGGER.d()) {
                            LOGGER.Q("Executing ACTION_SCRIPT_TDS");
                        }
                        inputParamSecureBlob = ParameterUtil.getParameter(operation.getParameters(), PROVISIONING_SCRIPT);
                        // A parameter with a null type is treated the same as an absent one.
                        if (inputParamSecureBlob == null || inputParamSecureBlob.getType() == null) {
                            errorMessage = "Expected " + PROVISIONING_SCRIPT + " is missing";
                            if (LOGGER.O()) {
                                LOGGER.e(errorMessage);
                            }
                            throw new UnsupportedScriptException(errorMessage);
                        }

                        // These are the names the parser is asked to extract. "action" may come
                        // back in either the payload or the headers.
                        Set<String> deviceRequestedParams = new HashSet<String>();
                        deviceRequestedParams.add("action");
                        deviceRequestedParams.add("serversessionid");
                        deviceRequestedParams.add("clientsessionid");
                        deviceRequestedParams.add("version");
                        deviceRequestedParams.add("kid");
                        deviceRequestedParams.add("key");

                        // initialize resets sessionKey to null, so the first message of a session
                        // is parsed with a null key.
                        final SecureMessage request = SecureMessageParser.parse(new String(inputParamSecureBlob.getValue()), sessionKey, deviceRequestedParams, createSecureRandom());
                        final Map<String, String> smp = request.getHeaders();
                        final Map<String, String> rsp = request.getPayload();

                        String newProtocolVersion = smp.get("version");
                        // The version negotiated from the server header replaces the field. All
                        // the branches below, and getVersion, use it from here on.
                        compatibleProtocolVersion = selectProtocolVersion(PROTOCOL_V8, newProtocolVersion);
                        LOGGER.Q("Server protocol version " + newProtocolVersion + " (using " + compatibleProtocolVersion + ")");

                        // The payload action takes precedence, and the header action is the
                        // fallback.
                        String action = rsp.get("action");
                        if (action == null) {
                            action = smp.get("action");
                        }

                        char[] serverSubjectDN = (char[]) ParameterUtil.findValue(runtimeParameters, SERVER_SUBJECT_DN);
                        byte[] serverSubjectKeyId = (byte[]) ParameterUtil.findValue(runtimeParameters, SERVER_SUBJECT_KEY_ID);
                        final char[] clientSessionId = (char[]) ParameterUtil.findValue(runtimeParameters, CLIENT_SESSION_ID);

                        final char[] deviceid = (char[]) ParameterUtil.findValue(runtimeParameters, DEVICE_ID);

                        // Under v1 the runtime serverSubjectDn is ignored and this fixed subject
                        // is used. This must run before the key id derivation below, so that a v1
                        // key id comes from the fixed subject.
                        if (compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V1)) {
                            serverSubjectDN = V1_SERVER_SUBJECT_DN.toCharArray();
                        }

                        // For v1 to v4 the runtime serverSubjectKeyId is replaced by the UTF-8
                        // bytes of the subject DN. For v2 to v4 a null serverSubjectDn makes new
                        // String throw here, and the catch below turns that into ABORT.
                        if (compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V1) || compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V2) || compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V3)
                            || compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V4)) {
                            serverSubjectKeyId = new String(serverSubjectDN).getBytes(UTF_8);
                        }

                        if ("keyestablishmentrequest".equalsIgnoreCase(action)) {
                            LOGGER.Q("Executing ACTION_SCRIPT_TDS_KEY_ESTABLISHMENT...");
                            // The percentages are fixed per step and are not computed from
                            // progress.
                            raiseProgressEvent("Starting Key Establishment Request", "10%");
                            final char[] pushid = (char[]) ParameterUtil.findValue(runtimeParameters, PUSH_ID);
                            final char[] friendly_name = (char[]) ParameterUtil.findValue(runtimeParameters, DEVICE_FRIENDLY_NAME);
                            // v1 and v2 take the shared value from the "secret" access parameter.
                            // Every other version, including v8, takes it from "pss".
                            if (compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V2) || compatibleProtocolVersion.equalsIgnoreCase(PROTOCOL_V1)) {
                                final char[] secret = (char[]) ParameterUtil.getValue(accessParameters, SECRET);
                                partialResponse = establishKey(request, clientSessionId, serverSubjectKeyId, secret, pushid, friendly_name);
                            } else {
                                final char[] pss = (char[]) ParameterUtil.getValue(accessParameters, PSS);
                                partialResponse = establishKey(request, clientSessionId, serverSubjectKeyId, pss, pushid, friendly_name);
                            }
                            raiseProgressEvent("Completed Key Establishment Request", "20%");
                            // Each request step records the incoming blob with its response. Key
                            // confirmation, the final step, records nothing.
                            recordExchange(inputParamSecureBlob.getValue(), partialResponse);

                        } else if ("keygenerationrequest".equalsIgnoreCase(action)) {
                            LOGGER.Q("Executing ACTION_SCRIPT_TDS_KEY_GENERATION...");
                            raiseProgressEvent("Starting Key Generation Request", "60%");
                            partialResponse = generateKey(request, clientSessionId, sessionKey);
                            recordExchange(inputParamSecureBlob.getValue(), partialResponse);

                        } else if ("keyderivationrequest".equalsIgnoreCase(action)) {
                            LOGGER.Q("Executing ACTION_SCRIPT_TDS_KEY_DERIVATION...");
                            raiseProgressEvent("Starting Key Derivation Request", "35%");
                            partialResponse = deriveKey(request, clientSessionId, serverSubjectKeyId, sessionKey);

                            recordExchange(inputParamSecureBlob.getValue(), partialResponse);

                        } else if ("containercustomization".equalsIgnoreCase(action)) {

                            LOGGER.Q("Executing ACTION_SCRIPT_TDS_CONTAINERCUSTO...");
                            raiseProgressEvent("Starting Container Customization Request", "20%");

                            partialResponse = customizeContainer(request, clientSessionId, sessionKey);

                            raiseProgressEvent("Completed Container Customization Request", "30%");

                            recordExchange(inputParamSecureBlob.getValue(), partialResponse);

                        } else if ("keyconfirmation".equalsIgnoreCase(action)) {
                            LOGGER.Q("Executing ACTION_SCRIPT_TDS_KEY_CONFIRMATION...");
                            raiseProgressEvent("Starting Key Confirmation Request", "90%");
                            partialResponse = confirmKey(request, clientSessionId, compatibleProtocolVersion);
                            raiseProgressEvent("Completed Key Confirmation Request", "95%");
                        } else {
                            errorMessage = "Action " + action + " is not supported!";
                            LOGGER.e(errorMessage);
                            final Status code = Status.INVALID_MESSAGE;
                            partialResponse = buildErrorResponse(action, lastUsedEventType, clientSessionId, code, errorMessage, null, null);
                            clientError = new PluginException(errorMessage, code);
                        }

                    } else {
                        errorMessage = "Script '" + script + "' is not supported";
                        if (LOGGER.O()) {
                            LOGGER.e(errorMessage);
                        }
                        throw new UnsupportedScriptException(errorMessage);
                    }

                    // User, device type and device ids are echoed back even when null.
                    responseParams.add(new Parameter("clientScriptId", operation.getDescriptor().getId().toCharArray()));
                    responseParams.add(new Parameter(USER_ID, clientId));
                    responseParams.add(new Parameter(DEVICE_TYPE_CODE, deviceTypeCode));
                    responseParams.add(new Parameter(DEVICE_ID, deviceid));
                    responseParams.add(new Parameter(PROVISIONING_SCRIPT, partialResponse.toCharArray()));

                } catch (Throwable ex) {

                    if (LOGGER.O()) {
                        LOGGER.e("Failure occurred during execute script: " + ex.toString());
                    }
                    clientError = new PluginException("Unexpected error has occurred", ex, Status.ABORT);

                } finally {

                    // clientError is set either by the catch above or by an unsupported action. In
                    // both cases the key store is rolled back. A failed rollback is swallowed so
                    // that the original error is still the one thrown.
                    if (clientError != null) {
                        LOGGER.e("Client side error has occurred! " + clientError.toString());
                        // The error carries whatever partial response was built. This is the
                        // server-bound error response for an unsupported action, and an empty
                        // string when the failure came before any response.
                        final Parameter[] parameters = { new Parameter("message", partialResponse.toCharArray()) };
                        clientError.setParameters(parameters);
                        try {
                            KeyStoreManager.rollback(context, containerName);
                        } catch (Throwable th) {
                        }
                        throw clientError;
                    }
                }
                // Only reached when no client error was raised.
                final Parameter[] responseArray = responseParams.toArray(new Parameter[responseParams.size()]);
                if (LOGGER.d()) {
                    LOGGER.Q("<-- Output Param responseParams = " + responseParams.size());
                }
                return responseArray;
            } else {
                if (LOGGER.O()) {
                    LOGGER.e("ScriptType " + PKI_TOKEN + " required!");
                }
                throw new PluginException("ScriptType " + PKI_TOKEN + " required!", Status.ABORT);
            }
        }
        if (LOGGER.O()) {
            LOGGER.e("Required ClientOperation Script or ScriptType data is missing.");
        }
        throw new PluginException("Required ClientOperation Script or ScriptType data is missing.", Status.ABORT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String[] getSupportedScripts() throws PluginException {
        final String[] supportedScripts = new String[] { PROVISION };
        if (LOGGER.d()) {
            LOGGER.Q("<-- Output Param scripts " + supportedScripts.length + " items");
        }
        return supportedScripts;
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
