/*
 * Implements a stored credential container whose per-container state is its id, name, key alias,
 * server URL, connection configuration and offline flag. The public operations validate arguments
 * through ParameterChecker against handle, then do their storage or network work inside a lock
 * shared by every instance. Low-level storage, crypto and state exceptions are translated into the
 * service-level exceptions the Container interface declares. notifyContainerDeletion builds a JSON
 * deletion request from device and container data, encrypts it with the container's secret key or
 * a freshly generated one, sends it over a RestProtocol and accepts only a response of "1".
 * Replacing the connection configuration discards the cached protocol instance.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.transaction.Container;

import java.io.IOException;
import java.lang.reflect.Array;
import java.security.Key;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.crypto.KeyGenerator;
import unnamed.JsonMap;
import unnamed.JsonParser2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContainerImpl implements Container, Comparable {
    /**
     * Why a container is removed; its string form is sent as the "reason" field of the deletion
     * request built in notifyContainerDeletion.
     */
    public enum DeleteReason {
        USER("user"),
        RULE("rule");

        /**
         * Wire value put into the request, e.g. RULE contributes "rule".
         */
        final String value;

        DeleteReason(String value) {
            this.value = value;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(ContainerImpl.class);

    /**
     * Static, so it serializes the secure-store and property-store work of all ContainerImpl
     * instances, not just of one container.
     */
    private static Object LOCK = new Object();

    private Context context = null;

    private String serverUrl;

    private String keyAlias;

    private int containerId;

    private String name;

    private long creationTime;

    private long expirationTime;

    private ConnectionConfiguration connectionConfiguration;

    /**
     * Passed as the first argument to every ParameterChecker call in this class.
     */
    private ParameterPolicy handle = null;

    /**
     * Set to null by setConnectionConfiguration whenever the configuration is replaced.
     */
    private RestProtocol cachedStream = null;

    /**
     * When true, retrieveTransactionsIds fails with RemoteException before any parameter checking
     * or locking.
     */
    private boolean offline = false;

    /**
     * Rejects offline containers first, then checks the filter and a password of 1 to 1000
     * characters from the PASSWORD set, turning ParameterException into IllegalArgumentException.
     * Only after validation does it take the shared lock and delegate to fetchTransactionIds,
     * mapping its ManagementException to RemoteException.
     */
    @Override
    public char[][] retrieveTransactionsIds(char[] password, Parameter[] filter) throws RemoteException, InternalException,
            FingerprintAuthenticationRequiredException {
        LOG.info("--> name =" + name);
        long start = System.currentTimeMillis();
        if (isOffline()) {
            LOG.debug("No transaction possible for offline OTP");
            throw new RemoteException("No transaction possible for offline OTP");
        }

        // ParamCHeck
        try {

            Vector<CharSequence> errors = new Vector<>(0);

            ParameterChecker.checkParameters(this.handle, filter, errors, null, null, true);

            ParameterChecker.checkValue(this.handle, "password", password, CharacterSets.PASSWORD, 1, 1000, true);

        } catch (ParameterException x) {
            throw new IllegalArgumentException(x.getMessage(), x);
        }

        // Starts as an empty char[0][0]; a successful fetch replaces it, and a failed fetch throws
        // instead of returning it.
        char[][] txIds = (char[][]) Array.newInstance(char.class, (int) 0, (int) 0);
        synchronized (ContainerImpl.LOCK) {
            LOG.debug("Retrieve pending transactions");

            try {
                // Done inside the shared lock so the fetch cannot interleave with name or property
                // writes of any container.
                txIds = this.fetchTransactionIds(password, filter);
            } catch (ManagementException x) {
                throw new RemoteException(x.getMessage());
            }

        }

        LOG.debug("--< in {} ms.", System.currentTimeMillis() - start);
        return txIds;
    }

    /**
     * Set the connection configuration of the container.
     * 
     * @param connectionConfiguration
     *            The connection configuration to use.
     */
    @Override
    public void setConnectionConfiguration(ConnectionConfiguration connectionConfiguration) {
        LOG.info("-->");
        long start = System.currentTimeMillis();
        // Validation runs before the assignment, so a rejected configuration leaves the previous
        // one in place.
        ParameterChecker.checkConnectionConfiguration(connectionConfiguration);
        this.connectionConfiguration = connectionConfiguration;
        // Dropping the cached protocol keeps a later request from reusing an instance that belongs
        // to the old configuration.
        this.cachedStream = null;
        LOG.debug("--< in {} ms.", System.currentTimeMillis() - start);
    }

    /**
     * <p>
     * Set a friendly name
     * 
     * @param newName
     *            The new friendly name.
     * @throws IllegalArgumentException
     * @throws UnsupportedDeviceException
     * @throws InternalException
     * @throws LostCredentialsException
     * </p>
     */
    @Override
    public void setName(String newName) throws UnsupportedDeviceException, LostCredentialsException, InternalException {
        // A null name is rejected before the lock is taken. The stored object is loaded with the
        // container's protection key, its "name" attribute is compared, and only a differing name
        // is written back and saved with the same key. Example: renaming "Work" to "Work" performs
        // no save.
        LOG.info("-->");
        long start = System.currentTimeMillis();
        if (newName == null) {
            throw new IllegalArgumentException("New container name cannot be null");
        }

        synchronized (ContainerImpl.LOCK) {
            try {
                ProtectionKey privateData = this.getProtectionKey();
                StoredObject pkcs12 = this.getSecureStore().load(new StoredObject.Handle(this.containerId),
                        privateData);

                ContainerAttribute[] attributes = pkcs12.getAttributes();

                // Just change the name in container if different!
                if (!String.valueOf((char[]) ContainerAttributes.get(attributes, "name")).equals(newName)) {
                    ContainerAttributes.put(attributes, new ContainerAttribute("name", newName.toCharArray()));
                    pkcs12.setAttributes(attributes);
                    this.getSecureStore().save(pkcs12, privateData);

                    // The field changes only after save returns, so a failed save leaves the
                    // in-memory name as it was.
                    this.name = newName;
                }

            } catch (ObjectNotFoundException x) {
                // Lookup, data, format and argument problems surface as IllegalArgumentException;
                // keystore, storage, crypto and state problems as InternalException; device
                // support as UnsupportedDeviceException; lost credentials as
                // LostCredentialsException.
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (InvalidDataException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (KeystoreException x) {
                throw new InternalException(x.getMessage());
            } catch (DeviceSupportException x) {
                throw new UnsupportedDeviceException(x.getMessage());
            } catch (InvalidFormatException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (InvalidArgumentException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (CredentialsLostException x) {
                throw new LostCredentialsException(x.getMessage());
            } catch (StorageException x) {
                throw new InternalException(x.getMessage());
            } catch (CipherException |
                    EncodingException |
                    DecodingException |
                    IntegrityException x) {
                throw new InternalException(x.getMessage());
            } catch (UnexpectedStateException x) {
                throw new InternalException(x.getMessage());
            }
        }

        LOG.debug("--< in {} ms.", System.currentTimeMillis() - start);

    }

    /**
     * <p>
     * Set a property
     * 
     * @param param
     *            The paramater to be set.
     * @param value
     *            The value of the parameter.
     * @throws IllegalArgumentException
     * @throws UnsupportedDeviceException
     * @throws InternalException
     * @throws LostCredentialsException
     * </p>
     */
    @Override
    public void setProperty(String param, char[] value) throws InternalException, UnsupportedDeviceException,
            LostCredentialsException {
        // The name must pass checkName with "transactionURI" forbidden, and the value must be 1 to
        // 1024 characters from the PROPERTY_VALUE set. Under the shared lock, the first stored
        // entry for the property is deleted before the new value is created, so an update is a
        // delete followed by a create.
        LOG.info("--> param=" + param);
        long start = System.currentTimeMillis();

        // ParamCHeck
        try {
            List<CharSequence> forbiddenKeys = new Vector<>(6);
            forbiddenKeys.add("transactionURI");

            ParameterChecker.checkName(this.handle, param, forbiddenKeys);

            ParameterChecker.checkValue(this.handle, "Property value", value, CharacterSets.PROPERTY_VALUE, 1, 1024, true);
        } catch (ParameterException x) {
            throw new IllegalArgumentException(x.getMessage(), x);
        }

        synchronized (ContainerImpl.LOCK) {
            try {

                // Property entries are keyed by a prefixed name, e.g. param "color" is stored
                // under "PROPERTY_color".
                String cid = "PROPERTY_" + param;

                // Load all properties matching cid
                StoredObject.Handle[] encryptedPropertyChunks = this.getPropertyStore().findHandles(cid);

                if (encryptedPropertyChunks != null && encryptedPropertyChunks.length > 0) {
                    // only one property element is allowed
                    this.getPropertyStore().delete(encryptedPropertyChunks[0]);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Removed existing property " + param);
                    }
                }
                // store the new value unless it is null or empty
                if (value != null && !DataUtils.isEmpty((Object) value)) {
                    // Unlike setName, the key here is loaded from the context and keyAlias rather
                    // than through getProtectionKey.
                    ProtectionKey pk = ProtectionKeyLoader.load(this.context, this.keyAlias);
                    this.getPropertyStore().create(cid, null, DataUtils.toBytes(value), pk);

                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Add Property " + param + " = " + new String(value));
                    }
                }
            } catch (InvalidDataException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (KeystoreException x) {
                // The keystore error message is not carried into this InternalException.
                throw new InternalException();
            } catch (DeviceSupportException x) {
                throw new UnsupportedDeviceException(x.getMessage());
            } catch (InvalidFormatException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (InvalidArgumentException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (CredentialsLostException x) {
                throw new LostCredentialsException(x.getMessage());
            } catch (ObjectNotFoundException x) {
                // A missing property is logged before being reported as an argument error.
                LOG.error("Unable to find property value: " + x.toString());
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (CipherException |
                    EncodingException |
                    DecodingException |
                    IntegrityException x) {
                throw new InternalException(x.getMessage());
            } catch (UnexpectedStateException x) {
                throw new InternalException(x.getMessage());
            }
        }

        LOG.debug("--< in {} ms.", System.currentTimeMillis() - start);
    }

    public final boolean isOffline() {
        return this.offline;
    }

    protected final void notifyContainerDeletion(final DeleteReason reason, String ruleId, final char[] password)
            throws RemoteException, AuthenticationException, PasswordExpiredException, ManagementException {

        // Does nothing for protocol versions below v6. Otherwise it collects device data, builds
        // and encrypts the request, and sends it. It then requires the decoded server response to
        // be "1". Every failure path wipes the loaded key data, if any, before throwing.
        LOG.debug("-->");

        char[] os;
        char[] osVersion;
        char[] deviceId;
        char[] keystore;
        char[] deviceName;
        char[] manufacturer;
        char[] model;
        char[] isRooted;
        char[] fingerprintCapable;
        char[] deviceLocale;
        char[] deviceSn;

        String protocolVersion;
        try {
            // check protocol version to be used during the REST call
            protocolVersion = getProtocolVersion();
            LOG.debug("Using protocol version " + protocolVersion);

            // A result of -1 means the version is older than v6, e.g. "v5" returns here without
            // contacting the server.
            if (VersionUtils.compare(protocolVersion,
                    "v6") == -1) {
                LOG.debug("Notify server it's only supported for V6+");
                return;
            }
            // collect all needed information
            DeviceInfoReader dsClient = new DeviceInfoReader(context);
            os = dsClient.read("os");
            osVersion = dsClient.read("osversion");
            deviceId = getDeviceAttribute("deviceid");
            deviceSn = getDeviceAttribute("devicesn");
            deviceName = getDeviceAttribute("devicename");
            keystore = dsClient.read("keystore");
            manufacturer = dsClient.read("manufacturer");
            model = dsClient.read("model");
            isRooted = dsClient.read("isrooted");
            fingerprintCapable = dsClient.read("fingerprintcapable");
            deviceLocale = dsClient.read("devicelocale");
            manufacturer = dsClient.read("manufacturer");

        } catch (final Throwable e) {
            // Any failure in the version check or data collection, including runtime errors, is
            // wrapped as ManagementException.
            LOG.error("<-- ManagementException: " + e.toString());
            throw new ManagementException(e);
        }

        // set the authentication attributes, and the User request
        final Map<String, Object> authnData = new JsonMap();
        authnData.put("action", "deletecontainer");
        authnData.put("ver", protocolVersion);
        authnData.put("id", new String(deviceId));
        authnData.put("reason", reason.value);
        authnData.put("ruleid", ruleId);

        // set the device information
        final Map<String, Object> deviceInfo = new JsonMap();
        deviceInfo.put("os", new String(os));
        deviceInfo.put("osversion", new String(osVersion));
        deviceInfo.put("keystore", new String(keystore));
        deviceInfo.put("manufacturer", new String(manufacturer));
        deviceInfo.put("model", new String(model));
        deviceInfo.put("isRooted", new String(isRooted));
        deviceInfo.put("isFPenabled", new String(fingerprintCapable));
        deviceInfo.put("devicesn", new String(deviceSn));
        deviceInfo.put("devicefriendlyname", new String(deviceName));
        deviceInfo.put("local", new String(deviceLocale));

        // container information
        final Map<String, Object> containerinfo = new JsonMap();
        // The int id is widened to long and sent as text, e.g. 42 becomes "42".
        containerinfo.put("containerid", Long
                .toString(this.containerId));
        containerinfo.put("containerfriendlyname", this.name);

        deviceInfo.put("containerinfo", containerinfo);
        authnData.put("deviceinfo", deviceInfo);

        // build the main request map
        final JsonMap req = new JsonMap();
        req.put("authnData", authnData);

        LOG.debug("deviceDeletationResponse: " + String.valueOf(authnData));

        // key to secure the request: the stored key data, or a freshly generated AES key as fallback
        Key secretKey = null;
        SecretKeyData key = null;
        char[] keyChannelPassword = null;
        char[] keyAuthenticationPolicy = null;
        try {
            // If loading the key data fails for any reason, key, keyChannelPassword and
            // keyAuthenticationPolicy stay null, so the send passes a null policy and the later
            // wipe calls are skipped.
            key = this.loadSecretKeyData(password);

            final ContainerAttribute[] resp = key.getAttributes();

            keyChannelPassword = (char[]) ContainerAttributes.get(resp, "KeyChannel");

            keyAuthenticationPolicy = (char[]) ContainerAttributes.get(resp, "KeyAuthenticationPolicy");

            secretKey = key.getKey();

        } catch (final Throwable e) {
            final KeyGenerator kgen;
            try {
                kgen = KeyGenerator.getInstance("AES", CryptoProviders.DEFAULT);
                kgen.init(512);
                secretKey = kgen.generateKey();
            } catch (final Throwable e2) {
                LOG.error("<-- ManagementException: Keygeneration failure: " + e2.toString());
                throw new ManagementException(e2);
            }

        }

        String encryptedMessage;
        try {
            // v5 and later use MessageEncryptor with the version passed as a property and the
            // container's secure random. Older versions use LegacyMessageEncryptor without
            // properties. Both use the raw key bytes.
            if (VersionUtils.compare(protocolVersion,
                    "v5") >= 0) {

                final Map<String, Object> properties = new HashMap<>();
                properties.put("version", protocolVersion);

                encryptedMessage =
                        MessageEncryptor.encrypt(req, secretKey.getEncoded(),
                                properties, this.getSecureRandom());
            } else {
                encryptedMessage = LegacyMessageEncryptor.encrypt(req, secretKey.getEncoded(), null);
            }
        } catch (final Throwable e) {
            LOG.error("<-- ManagementException: Message encryption failed", e);
            // Wiped before throwing because this path exits without reaching the finally block
            // below.
            if (key != null) {
                key.wipe();
            }
            throw new ManagementException("Unable to encrypt request");
        }

        String authnRespStr;
        try {
            // get the response to the user request
            final RestProtocol restProtocol = getRestProtocol(this.serverUrl);
            // The device id identifies the sender. The authentication policy is sent as a String,
            // or null when absent, together with the channel password.
            authnRespStr =
                    restProtocol.send(encryptedMessage, String.valueOf(deviceId),
                            keyAuthenticationPolicy != null ? String.valueOf(keyAuthenticationPolicy) : null,
                            keyChannelPassword, true);
        } catch (final IOException e) {
            LOG.error("<-- RemoteException: ", e);
            if (key != null) {
                key.wipe();
            }
            throw new RemoteException(e.getMessage());
        } catch (final Throwable e) {
            LOG.error("<-- Throwable: ", e);
            if (key != null) {
                key.wipe();
            }
            throw new ManagementException("ManagementException: " + String.valueOf(e));
        }

        try {
            // Response path: top-level "context", then its "authnResponse" string decoded by
            // AuthnResponseDecoder, then that map's "response".
            if (authnRespStr == null) {
                throw new ManagementException("Response is null");
            }

            // needs to parse response
            final JsonParser2 msgparser = new JsonParser2(1984);
            final JsonMap jsonMessage =
                    (JsonMap) msgparser.parse(authnRespStr);

            // get context
            final AbstractMap authnAttr =
                    (JsonMap) jsonMessage.get("context");
            if (authnAttr == null) {
                throw new ManagementException("context is null");
            }

            if (!authnAttr.containsKey("authnResponse")) {
                throw new ManagementException("authnResponse is empty");
            }

            // get authnResponse
            final AbstractMap authnData1 =
                    AuthnResponseDecoder.decode((String) authnAttr.get("authnResponse"));
            if (!authnData1.containsKey("response")) {
                throw new ManagementException("Response is empty");
            }

            // get response
            String response = (String) authnData1.get("response");
            LOG.debug("Device deletation response: " + String.valueOf(response));

            // Only the exact string "1" counts as success; e.g. "0" fails the deletion.
            if (!response.equals("1")) {
                LOG.debug("Cannot delete device from server");
                throw new ManagementException(
                        "Cannot delete device from server");
            } else {
                LOG.debug("Device has been deleted from the server");
            }

            // get reason
            if (authnData1.containsKey("reason")) {
                LOG
                        .debug("Server reason: " + String.valueOf((String) authnData1.get("reason")));
            }
        } catch (final Throwable e) {
            LOG.error("<--  parse response failure: " + e.toString());
            if (key != null) {
                key.wipe();
            }
            throw new ManagementException(
                    "parse response failure: " + String.valueOf(e));
        } finally {
            // Runs on success too, so the loaded key data is wiped whether or not the server
            // accepted the deletion.
            if (key != null) {
                key.wipe();
            }
        }

        LOG.info("notify server delete OK");
        LOG.debug("--<");
    }
}
