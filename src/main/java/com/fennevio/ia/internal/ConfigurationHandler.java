/*
 * Handles a server's container-customization message by reading a new device id, optional
 * application customization and expiry date from it, persisting those as protected store items,
 * evaluating server-sent rules, installing the received protection policy and answering with an
 * encrypted message or an error response. Protected values go through a store service created from
 * context and storeId, with the protection algorithm resolved from a store session, and store
 * failures are wrapped as ConfigurationException carrying a Result status. The parameter list,
 * current store, minimum expiry, last error, cached device serial and the lazily built random
 * generator live in instance fields shared by these methods, so context, storeId, storeSession,
 * storeFactory and parameterList must be set before a message is processed. A static helper
 * negotiates the protocol version between client and server.
 */
package com.fennevio.ia.internal;

import android.content.Context;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.manager.SDKConstants;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import unnamed.JsonMap;
import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * A single instance carries its store handles, parameter list and lazily created random generator
 * from one call to the next, so each message processed updates state that later calls see.
 */
public class ConfigurationHandler implements Persistable {
    private static final Logger2 log = LoggerFactory.getLogger(ConfigurationHandler.class);

    /**
     * Used by addPendingData, so the byte counts added to pendingLength are UTF-8 lengths, where a
     * non-ASCII character can take more than one byte.
     */
    private static Charset charset = Charset.forName("UTF-8");

    /**
     * Version
     */
    private String version = "v8";

    /**
     * Store identifier
     */
    private String storeId = null;

    /**
     * Device parameters
     */
    private ArrayList<Parameter> parameterList = null;

    /**
     * Application message identifier
     */
    private int applicationTag = 0;

    /**
     * Context
     */
    private Context context = null;

    /**
     * Store instance
     */
    private StoreSession storeSession = null;

    /**
     * Store factory
     */
    private StoreFactory storeFactory = null;

    /**
     * Last error
     */
    private ConfigurationException lastError = null;

    /**
     * Pending data
     */
    private Vector<byte[]> pendingData = new Vector<byte[]>();

    /**
     * Pending data length
     */
    private int pendingLength = 0;

    /**
     * Seed text
     */
    private String seedText = null;

    /**
     * Value list
     */
    private List<char[]> valueList = null;

    /**
     * Name list
     */
    private List<String> nameList = null;

    private byte[] rawData = null;

    /**
     * Silent Lock Mode
     */
    private boolean silentMode;

    /**
     * Result of the request
     */
    public enum Result {
        /**
         * In processContainerCustomization, a ResponseException or a matched server rule yields
         * UNSUPPORTED_DEVICE and password, encryption or unexpected failures yield ABORT, while
         * checkSilentLock reports key mismatches as INVALID_MESSAGE.
         */
        SUCCESS, UNSUPPORTED_VERSION, UNSUPPORTED_ALGORITHM, UNSUPPORTED_DEVICE, UNSUPPORTED_DEVICE_VERSION, UNSUPORTED_DEVICE_STORE, INVALID_MESSAGE, ABORT, CANCEL
    }

    /**
     * Current protected store
     */
    private StoreSession currentStore = null;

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
     * Update the minimum expiry date
     *
     * @param expiration new expiry date
     */
    private void updateExpiry(long expiration) {
        // -1 is a sentinel set when the server supplies an explicit expiry date, after which
        // computed expirations can no longer change minExpiry.
        if (minExpiry == -1)
            return;

        // 0 means nothing has been recorded yet; otherwise only a smaller value replaces it, e.g.
        // from 0, calls with 500, 300 and 800 leave minExpiry at 500, then 300, then still 300.
        if (minExpiry == 0 || minExpiry > expiration)
            minExpiry = expiration;
    }

    /**
     * Store all values
     *
     * @throws ConfigurationException
     */
    private void storeAll(List<String> ids, List<char[]> values) throws ConfigurationException {
        log.debug("-->");
        // ids and values are read in parallel by index; if values is shorter, the failing get is
        // caught by the Throwable handler and reported as ABORT.
        final int count = ids.size();
        StoreItem[] items = new StoreItem[count];
        try {
            // The header is taken once from storeSession and shared by every item, so the whole
            // batch is written with the same encoding.
            StoreSession.Header header = storeSession.getEncoding();
            ProtectionAlgorithm protectionAlgorithm = resolveAlgorithm(storeSession, null);
            for (int index = 0; index < count; index++) {
                // A null alias stops the loop before storeItems runs, so nothing from the batch is
                // written.
                if (ids.get(index) == null)
                    throw new ValidationException("Alias is mandatory");

                log.debug("To be stored : " + ids.get(index) + " data with " + storeSession.getProtectorName() + " protector");
                byte[] data = DataUtils.toBytes(values.get(index));
                items[index] = new StoreItem(null, ids.get(index), null, header, data);
            }

            log.debug("Storing the datas");
            // All items go to the store in one call, after every item has been built.
            StoreServiceProvider.create(context, storeId).storeItems(items, protectionAlgorithm);
        } catch (ResponseException e) {
            // Only the message is kept here, without the cause, and the device is reported as
            // unsupported.
            throw new ConfigurationException(e.getMessage(), Result.UNSUPPORTED_DEVICE);
        } catch (PasswordException e) {
            throw new ConfigurationException("Password invalid for : " + e.getMessage(), e, Result.ABORT);
        } catch (Throwable e) {
            throw new ConfigurationException("Unable to store items", e, Result.ABORT);
        }
        log.debug("--<");
    }

    /**
     * Add to pending data set
     *
     * @param data value
     * @param id   item identifier
     */
    private void addPendingData(char[] data, String id) {
        // The value and the id go in as two separate entries, value first; e.g. data "ab" and id
        // "x" add entries of 2 and 1 bytes and raise pendingLength by 3. id must be non-null.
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
    private byte[] getDeviceSn() throws ConfigurationException {
        if (deviceSn == null) {
            // Fetched once and cached; a null result leaves the cache empty, so the next call
            // fetches again.
            deviceSn = retrieveValue("devicesn");
        }
        return deviceSn;
    }

    /**
     * Get the Secure Random Generator
     *
     * @return random
     */
    private SecureRandom getRandom() throws NoSuchAlgorithmException, NoSuchProviderException {
        if (random == null) {
            // A fresh random UUID gives per-instance input and seedText an optional
            // personalization; these use the platform default charset, and the generator is built
            // once, so later changes to seedText have no effect.
            byte[] container = UUID.randomUUID().toString().getBytes();
            byte[] personal = seedText == null ? null : seedText.getBytes();
            random = RandomProvider.instance().newSecureRandom(container, personal);
        }
        return random;
    }

    /**
     * Select the correct version between client and server
     *
     * @param client client version
     * @param server server version
     * @return selected version
     */
    public static String selectVersion(String client, String server) {
        log.debug("ClientVersion=" + client + ", ServerVersion=" + server);
        // Also the default used when the server sends no version.
        String selected = "v8";

        if (server == null || server.isEmpty())
            server = selected;
        // The version that compareVersions ranks lower or equal wins, with ties going to the
        // client; e.g. client "v7" and an empty server value compare "v7" against "v8".
        if (compareVersions(client, server) <= 0) {
            selected = client;
            log.debug("<-- Returned ClientVersion " + selected);
        } else {
            selected = server;
            log.debug("<-- Returned ServerVersion " + selected);
        }
        return selected;
    }

    /**
     * Store a protected value
     *
     * @param id    item identifier
     * @param value item value
     * @throws ConfigurationException
     */
    private void storeValue(String id, char[] value) throws ConfigurationException {
        log.debug("-->");
        if (DataUtils.isEmpty((Object) value)) {
            log.warn("Value is absent for " + id);
            // This throw happens outside the try below, so it reaches the caller unwrapped with
            // ABORT.
            throw new ConfigurationException("Expecting value for " + id, Result.ABORT);
        }

        try {
            log.debug("Storing " + id + " data with " + storeSession.getProtectorName() + " protector");
            ProtectionAlgorithm protectionAlgorithm = resolveAlgorithm(storeSession, null);
            byte[] data = DataUtils.toBytes(value);
            // The id serves as the item alias and the call writes a single item, in contrast to
            // the batch write in storeAll.
            StoreServiceProvider.create(context, storeId).store(id, null, data, protectionAlgorithm);
        } catch (ResponseException e) {
            throw new ConfigurationException(e.getMessage(), Result.UNSUPPORTED_DEVICE);
        } catch (PasswordException e) {
            throw new ConfigurationException("Password invalid for " + id + ": " + e.getMessage(), e, Result.ABORT);
        } catch (Throwable e) {
            throw new ConfigurationException("Unable to store " + id, e, Result.ABORT);
        }
        log.debug("--<");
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
    private void addParameter(Parameter[] parameters, String id, String name, boolean optional, boolean resource) throws ConfigurationException {
        // A missing or empty value is skipped when the parameter is optional and otherwise aborts
        // with the parameter id in the message.
        char[] value = (char[]) ParameterUtils.getValue(parameters, id);
        if (value == null || DataUtils.isEmpty((Object) value)) {
            if (optional)
                return;

            throw new ConfigurationException("Expecting value for " + id, Result.ABORT);
        } else {
            // valueList and nameList grow in lockstep, so index i of each refers to the same item,
            // which is the shape storeAll expects; both lists must already exist.
            valueList.add(value);
            if (resource) {
                // e.g. name "foo" with resource true is recorded as "PROPERTY_foo".
                nameList.add("PROPERTY_" + name);
            } else {
                nameList.add(name);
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
    private byte[] retrieveValue(String id) throws ConfigurationException {
        log.debug("-->");
        try {
            log.debug("Find " + id);
            StoreService storeService = StoreServiceProvider.create(context, storeId);
            StoreSession.Header header = storeService.fetch(id);
            // The session is opened from the item's own header, so the algorithm matches the store
            // version the item was written with rather than the current storeSession.
            StoreSession session = storeFactory.open(header);
            ProtectionAlgorithm protectionAlgorithm = resolveAlgorithm(session, null);
            String[] ids = new String[]{id};
            StoreItem[] items = storeService.fetchItems(ids, protectionAlgorithm);
            log.debug("--<");
            // Only the first fetched item is returned; any failure, including an empty result
            // array, is reported as ABORT.
            return items[0].getValue();
        } catch (Throwable e) {
            throw new ConfigurationException("Unable to retrieve " + id, e, Result.ABORT);
        }
    }

    /**
     * Check the silentMode Lock Mode
     *
     * @throws PasswordException
     */
    private void checkSilentLock() throws ResponseException, StoreException, KeyException, CryptoException, FilterException, PasswordException, TokenException, ValidationException, ParsingException, ContainerException, LockException, AlgorithmException, ConfigurationException {
        log.debug("evaluate Silent Lock Keys");
        // Key checks run only in silent mode; otherwise the method returns without touching the
        // store.
        if (silentMode) {
            log.debug("Check if key usage " + new String(SDKConstants.KEY_PROPERTY_USAGE_OPPRO) + " exist");
            final StoreService storeService = StoreServiceProvider.create(context, storeId);
            KeyData.KeyInfo[] keys = storeService.findKeys(new PropertyFilter[]{new PropertyFilter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_OPPRO)});

            // Without at least one OPPRO-usage key the configuration is rejected as
            // INVALID_MESSAGE.
            if (keys == null || keys.length == 0) {
                log.debug("key usage " + new String(SDKConstants.KEY_PROPERTY_USAGE_OPPRO) + " does not exist in silent lock mode");
                throw new ConfigurationException("key usage " + new String(SDKConstants.KEY_PROPERTY_USAGE_OPPRO) + " does not exist in silent lock mode", Result.INVALID_MESSAGE);
            } else {
                log.debug("Find protection policy off OPPROR KEY");
                // The protection id of the first OPPRO key found is the reference that every
                // signing and authentication key must match.
                ProtectionInfo protectionInfo = storeService.getProtectionInfo(keys[0]);
                ProtectionInfo RSAProtectionInfo;
                log.debug("Protection ID of OPPROR key =  " + protectionInfo.getId());
                log.debug("Find all keys with key usage= " + new String(SDKConstants.KEY_PROPERTY_USAGE_SIGN));
                final KeyData.KeyInfo[] signedKeys = storeService.findKeys(new PropertyFilter[]{new PropertyFilter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_SIGN)});
                log.debug("Find all keys with key usage= " + new String(SDKConstants.KEY_PROPERTY_USAGE_SIGN));
                final KeyData.KeyInfo[] authKeys = storeService.findKeys(new PropertyFilter[]{new PropertyFilter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_AUTH)});
                // Signing keys are copied first and authentication keys after them into one array,
                // so a single loop checks both sets.
                KeyData.KeyInfo[] allKeys = new KeyData.KeyInfo[signedKeys.length + authKeys.length];
                System.arraycopy(signedKeys, 0, allKeys, 0, signedKeys.length);
                System.arraycopy(authKeys, 0, allKeys, signedKeys.length, authKeys.length);
                for (int i = 0; i < allKeys.length; i++) {
                    RSAProtectionInfo = storeService.getProtectionInfo(allKeys[i]);
                    log.debug("Protection ID of RSA key =  " + RSAProtectionInfo.getId());
                    // The comparison ignores case and the first mismatch throws; e.g. reference
                    // "P1" with keys "p1" and "P2" passes the first and fails on the second, and
                    // empty key sets pass.
                    if (!protectionInfo.getId().equalsIgnoreCase(RSAProtectionInfo.getId())) {
                        log.debug("RSA and OPPRO have not the same protection ID");
                        throw new ConfigurationException("RSA and OPPRO have not the same protection ID in silent lock mode", Result.INVALID_MESSAGE);
                    }
                }
            }
        } else {
            log.debug("Policy is not silent");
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
    private String processContainerCustomization(JsonResponse request, char[] clientSession, byte[] sessionKey) {
        // Stays SUCCESS only if the try block finishes; any exception changes it and switches the
        // result to an error response.
        Result status = Result.SUCCESS;
        // These headers go to the encoder with the session key, while requestMap below forms the
        // message body.
        AbstractMap<String, Object> headers = new HashMap<String, Object>();
        /**
         * Start with message processing. If errors occur during the process then stop processing.
         */

        String response = null;
        String errorMessage = null;
        Long expiryTimestamp = null;
        RuleEntry ruleEntryMatch = null;
        String ruleMessage = null;
        String appCustomization = null;
        final String origin = "containercustomizationresponse";
        String serverSessionId = null;
        try {
            // Get the server session identifier and build the message headers
            final AbstractMap jsonMap = request.getMap();
            // Declared outside the try so the error response can still echo it; it stays null if
            // the request map could not be read.
            serverSessionId = (String) jsonMap.get("serversessionId");

            headers.put("version", version);
            headers.put("serversessionid", serverSessionId);
            // clientSession must be non-null, since it is turned into a String for both the
            // headers and the body.
            headers.put("clientsessionid", new String(clientSession));

            headers.put("kid", "1");
            headers.put("action", "containercustomizationresponse");

            // Process container customization parameters and update the device parameters
            log.debug("Processing container customization parameters");
            final JsonMap responseContainerCustomization = (JsonMap) jsonMap.get("containercustomization");
            String newContainerId = (String) responseContainerCustomization.get("containerid");
            final String newVcwId = (String) responseContainerCustomization.get("deviceid");
            log.debug("Container Id : " + newContainerId);
            // The previous deviceid entry found in the list is replaced; when the server omits
            // deviceid, an entry with a null value is added.
            final Parameter deviceId = ParameterUtils.findParameter(parameterList, "deviceid");
            if (deviceId != null) {
                parameterList.remove(deviceId);
            }
            parameterList.add(new Parameter("deviceid", newVcwId != null ? newVcwId.toCharArray() : null));

            // Store application customization parameters if available
            appCustomization = (String) responseContainerCustomization.get("appcustomization");
            if (appCustomization != null) {
                // Written at once, so a later failure in this method does not undo it.
                storeValue("PROPERTY_appcustomization", appCustomization.toCharArray());
            }

            // Check expiry date of the container customization request
            final Long expiryDate = (Long) jsonMap.get("expirydate");
            if (expiryDate != null) {
                log.debug("expiryDate found : " + expiryDate);
                // The explicit server date disables further updateExpiry changes, and the same
                // value is written as both expiry and renewal date.
                minExpiry = -1;
                storeValue("PROPERTY_expiryDate", DataUtils.toChars(expiryDate.longValue()));
                storeValue("PROPERTY_renewalDate", DataUtils.toChars(expiryDate.longValue()));
            }

            // Check if rules are included in the server response and evaluate if we have a match
            if (jsonMap.containsKey("rules")) {
                List<RuleEntry> ruleEntries = new ArrayList<RuleEntry>();
                final JsonMap rulesMap = (JsonMap) jsonMap.get("rules");
                if (rulesMap != null) {
                    final RuleParser ruleParser = new RuleParser(context);
                    ruleEntries = ruleParser.parse(rulesMap);
                    // The first matching rule wins; its expiry and message are kept for the error
                    // response.
                    for (RuleEntry ruleEntry : ruleEntries) {
                        if (ruleEntry.matches()) {
                            expiryTimestamp = ruleEntry.getExpiry();
                            ruleEntryMatch = ruleEntry;
                            break;
                        }
                    }
                }
            }

            // A matching rule rejects the device: no new policy is applied and an error response is sent
            if (ruleEntryMatch != null) {
                ruleMessage = ruleEntryMatch.getMessage();
                // Caught by the handler below, which turns it into an UNSUPPORTED_DEVICE status
                // with the rule's message.
                throw new ConfigurationException(ruleMessage, Result.UNSUPPORTED_DEVICE);
            }

            // Get the new protection policy
            final JsonMap protectionPolicyMap = (JsonMap) responseContainerCustomization.get("protectionpolicy");
            currentStore = parsePolicy(protectionPolicyMap);

            // Add new store version
            PropertyFilter[] properties = currentStore.getProperties();
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // the marker property is appended.
            List<PropertyFilter> propList = new ArrayList<PropertyFilter>(Arrays.asList(properties));
            propList.add(new PropertyFilter("containerPolicy", "containerPolicy".toCharArray()));
            currentStore.setProperties(propList.toArray(new PropertyFilter[propList.size()]));
            // The factory records the new encoding with the extended properties and the parent's
            // properties.
            storeFactory.update(currentStore.getEncoding(), propList.toArray(new PropertyFilter[propList.size()]), currentStore.getParent().getProperties());

            // Get the new store version
            currentStore = storeFactory.open(currentStore.getEncoding());

            // Build container customization response to send to the server
            log.debug("Formatting container customization response");
            final JsonMap requestMap = new JsonMap();
            requestMap.put("version", version);
            requestMap.put("action", origin);
            requestMap.put("serversessionid", serverSessionId);
            requestMap.put("clientsessionid", new String(clientSession));
            // applicationTag is sent as a decimal string.
            requestMap.put("messageid", Integer.toString(applicationTag));

            // Encrypt the final message
            try {
                // The random generator is created on first use here, and any encoding failure,
                // including one while building it, becomes ABORT.
                response = MessageEncoder.encode(requestMap, sessionKey, headers, getRandom());
            } catch (Throwable e) {
                log.error("Message encryption failed: " + e.toString());
                throw new ConfigurationException(Result.ABORT);
            }
        } catch (ConfigurationException e) {
            log.error("exception: " + e.toString());
            status = e.getStatus();
            errorMessage = e.getMessage();
        } catch (Throwable e) {
            log.error("exception :" + e.toString());
            status = Result.ABORT;
            errorMessage = e.getMessage();
        }

        /*
         * We have an error, send the error response to the server.
         */
        if (status != Result.SUCCESS) {
            // The failure is recorded for later inspection before the error response is built.
            lastError = new ConfigurationException(errorMessage, status);

            /* Send error message */
            response = buildResponse(
                    origin,
                    serverSessionId,
                    clientSession,
                    status,
                    errorMessage,
                    expiryTimestamp,
                    ruleMessage);
        }
        log.debug(origin + " done");
        // Holds the encrypted message on success or the error response built above;
        // expiryTimestamp and ruleMessage are non-null in that error response only when a rule
        // matched.
        return response;
    }

}
