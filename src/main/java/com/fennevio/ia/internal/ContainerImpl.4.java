/*
 * Sends a device-property update for this container to its server endpoint, then stores any app
 * customization the server returns. updateDeviceProperty checks its input outside any lock. Under
 * a class-wide lock it then gathers device details, builds a nested JSON request and encrypts it
 * with a key from the secret-protected key data, or with a newly generated key. It sends the
 * request through the endpoint's transport and parses the response. The response may change the
 * stored protocol version and the "PROPERTY_appcustomization" storage entry.
 */
package com.fennevio.ia.internal;

import android.content.Context;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.transaction.Container;
import java.security.Key;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import javax.crypto.KeyGenerator;
import unnamed.JsonMap;
import unnamed.JsonParser2;
import unnamed.Logger;
import unnamed.LoggerFactory;

public class ContainerImpl implements Container, Comparable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ContainerImpl.class);
    /**
     * Static and shared by every instance, so updates from all containers run one at a time.
     */
    private static Object LOCK = new Object();
    private String endpoint;
    private int containerId;
    private String containerName;
    private String storageId;
    private long instanceId;
    private Session session = null;
    private Context context = null;

    /**
     * Only "pushid" and "devicename" are passed to the name check. The secret unlocks the stored
     * key data. Failures surface as RemoteException, InternalException, IllegalArgumentException
     * or the authentication exceptions listed.
     */
    public final void updateDeviceProperty(String name, char[] value, char[] secret, Parameter[] customizationAttributes) throws RemoteException,
            AuthenticationException, UnsupportedDeviceException,
            InternalException, LostCredentialsException, FingerprintAuthenticationRequiredException,
            ServerOperationFailedException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("--> name =" + name);
        }
        // An offline container returns quietly: no request is sent and no error is raised.
        if (isOffline()) {
            LOGGER.debug(" update is not available for offline container.");
            return;
        }
        try {
            Vector<CharSequence> errors = new Vector<CharSequence>(0);

            // Any InvalidInputException from these checks becomes IllegalArgumentException, so bad
            // input fails before the lock is taken or any network work starts.
            Validator.validateParameters(session, customizationAttributes, errors, null, null, true);
            if ("pushid".equals(name) && value != null) {
                // A push id may contain only letters, digits, hyphen, underscore and colon. A null
                // value skips this check.
                Validator.validateValue(session, name, value, "^([A-Za-z0-9\\-_:])*$", 1, 2048, true);
            }
            Validator.validateName(session, name, new String[] {"pushid", "devicename"});
        } catch (InvalidInputException ex) {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }

        synchronized (LOCK) {

            LOGGER.debug("Update " + name);
            LOGGER.debug("-->");
            SecretKeyData ph = null;
            try {
                String protocolVersion = null;
                char[] os = null;
                char[] osVersion = null;
                char[] deviceId = null;
                char[] deviceSN = null;
                char[] keyStore = null;
                char[] locale = null;
                // Any failure while reading device details is wrapped as ManagementException,
                // which the outer catch turns into RemoteException.
                try {
                    protocolVersion = getProtocolVersion();
                    LOGGER.debug("Using protocol version " + protocolVersion);

                    DeviceInfo dmp = new DeviceInfo(context);
                    os = dmp.getValue("os");
                    osVersion = dmp.getValue("osversion");
                    locale = dmp.getValue("devicelocale");

                    deviceId = getDeviceProperty("deviceid");
                    deviceSN = getDeviceProperty("devicesn");
                    keyStore = dmp.getValue("keystore");

                } catch (Throwable t) {
                    LOGGER.error("<-- ManagementException: Cannot find os version from DeviceInfo: " + t.toString());
                    throw new ManagementException(t);
                }

                // Resulting shape is {"authnData": {action, ver, cver, deviceinfo: {id, os, osver,
                // pushid?, devicesn, devicefriendlyname?, keystore, locale, containerinfo:
                // {containerid, containerfriendlyname}}}}.
                Map<String, Object> json = new JsonMap();
                json.put("action", "appupdate");
                json.put("ver", protocolVersion);
                json.put("cver", VersionInfo.getVersion(getClass(), "ac-txsign-android"));
                Map<String, Object> deviceInfo = new JsonMap();
                deviceInfo.put("id", new String(deviceId));
                deviceInfo.put("os", new String(os));
                deviceInfo.put("osver", new String(osVersion));

                // For a push-id update, a null or empty value is replaced by a fixed placeholder,
                // so the pushid field is always sent.
                if ("pushid".equals(name)) {
                    String pushIdVal = value == null ? "" : new String(value);
                    if (pushIdVal.isEmpty()) {
                        LOGGER.debug("push id is empty or null , use fake pushId");
                        pushIdVal = "0000000000000000000000000000000000000000000";
                    }
                    deviceInfo.put("pushid", pushIdVal);
                }
                deviceInfo.put("devicesn", new String(deviceSN));
                // The friendly name is sent only when the device name is the property being
                // updated.
                if ("devicename".equals(name)) {
                    deviceInfo.put("devicefriendlyname", new String(value));
                }
                deviceInfo.put("keystore", new String(keyStore));
                deviceInfo.put("locale", new String(locale));
                Map<String, Object> containerInfo = new JsonMap();

                // The int id is widened and written as decimal text, so 42 becomes "42".
                containerInfo.put("containerid", Long.toString(containerId));
                containerInfo.put("containerfriendlyname", containerName);

                deviceInfo.put("containerinfo", containerInfo);
                json.put("deviceinfo", deviceInfo);

                JsonMap jsonAuthn = new JsonMap();
                jsonAuthn.put("authnData", json);

                char[] keyChannel = null;
                char[] keyAuthnPolicy = null;
                Key appKey;
                // fall back to a freshly generated key when the stored key data cannot be used
                try {
                    ph = getSecretKeyData(secret);
                    NewData[] bes = ph.getKeys();
                    keyChannel = (char[]) KeyLookup.find(bes, "KeyChannel");
                    keyAuthnPolicy = (char[]) KeyLookup.find(bes, "KeyAuthenticationPolicy");
                    appKey = ph.getKey();
                } catch (Throwable t) {
                    // Authentication, lost-credential and fingerprint errors are passed on, the
                    // last mapped to the public exception. Any other failure uses a generated key
                    // and leaves keyChannel and keyAuthnPolicy null, so the request is sent
                    // without them.
                    if (t instanceof AuthenticationException) {
                        throw (AuthenticationException) t;
                    }
                    if (t instanceof LostCredentialsException) {
                        throw (LostCredentialsException) t;
                    }
                    if (t instanceof FingerprintRequiredException) {
                        throw new FingerprintAuthenticationRequiredException(t.getMessage());
                    }
                    KeyGenerator keyGen;
                    try {
                        keyGen = KeyGenerator.getInstance("AES", CryptoProvider.NAME);
                        keyGen.init(512);
                        appKey = keyGen.generateKey();
                    } catch (Throwable tt) {
                        LOGGER.error("<-- ManagementException: Keygeneration failure: " + tt.toString());
                        throw new ManagementException(tt);
                    }
                }
                String requestContent = null;
                try {

                    // Versions at or above "v5" use MessageCrypto with a header carrying the
                    // version and a secure random source. Lower versions, such as "v4", use
                    // LegacyMessageCrypto without a header.
                    if (ProtocolVersions.compare(protocolVersion, "v5") >= 0) {
                        Map<String, Object> header = new HashMap<String, Object>();
                        header.put("version", protocolVersion);
                        requestContent = MessageCrypto.encrypt(jsonAuthn, appKey.getEncoded(), header, getSecureRandom());
                    } else {
                        requestContent = LegacyMessageCrypto.encrypt(jsonAuthn, appKey.getEncoded(), null);
                    }

                } catch (Throwable t) {
                    LOGGER.error("<-- ManagementException: Message encryption failed", t);
                    // The key data is cleared on this early exit, as it is on the transport
                    // failure below and in the finally block, so every path clears it.
                    if (ph != null) {
                        ph.clear();
                    }
                    throw new ManagementException("Unable to encrypt request");
                }
                String responseString = null;
                try {
                    // The device id goes as text and the policy is converted to text when present,
                    // while the channel key stays a char array. Any transport failure becomes
                    // RemoteException carrying only the cause's message.
                    responseString = getTransport(endpoint).send(requestContent, String.valueOf(deviceId),
                            keyAuthnPolicy == null ? null : String.valueOf(keyAuthnPolicy), keyChannel,
                            true);
                } catch (Throwable t) {
                    LOGGER.error("<-- RemoteException", t);
                    if (ph != null) {
                        ph.clear();
                    }
                    throw new RemoteException(t.getMessage());
                }

                try {

                    JsonParser2 parser = new JsonParser2(1984);

                    JsonMap jsonResponse = (JsonMap) parser.parse(responseString);

                    // A response without a context object changes nothing and still counts as
                    // success.
                    JsonMap ctx = (JsonMap) jsonResponse.get("context");
                    if (ctx != null) {

                        if (ctx.containsKey("ver")) {
                            String serverVersionStr = (String) ctx.get("ver");
                            // The server's version is stored so that later calls pick the
                            // encryption path by it.
                            updateProtocolVersion(serverVersionStr);
                        }

                        if (ctx.containsKey("containercustomization")) {
                            String cc = (String) ctx.get("containercustomization");
                            // The customization arrives encrypted with the same appKey used for
                            // the request; only the "appcustomization" string of the decrypted
                            // payload is used.
                            String appcustomization = (String) MessageCrypto.decrypt(cc, appKey.getEncoded(),
                                    new HashSet<>(), getSecureRandom()).getPayload().get("appcustomization");
                            if (appcustomization != null) {
                                // compare with the stored app customization and update it if it changed
                                TokenStorage sTokenStorage = TokenStorageFactory.getStorage(context, storageId);
                                IntegrityAlgorithm ia = IntegrityAlgorithms.get(context, storageId);
                                StorageEntry.Handle[] os1;
                                // With no stored entry a new one is added. Otherwise only the
                                // first matching entry is read and updated, and only when its
                                // decoded text differs.
                                if ((os1 = sTokenStorage.findEntries("PROPERTY_appcustomization")) == null
                                        || os1.length == 0) {
                                    LOGGER.debug("No app customization found, update with new one");
                                    char[] newChars = appcustomization.toCharArray();
                                    // save it
                                    sTokenStorage.addEntry("PROPERTY_appcustomization", null, CharCodec.encode(newChars), ia);
                                    LOGGER.info("App customization has been added");
                                } else {
                                    StorageEntry info = sTokenStorage.readEntry(os1[0], ia);

                                    // Stored data is decoded back to characters before comparing,
                                    // so equal text with the same encoding causes no write.
                                    if (!appcustomization.equals(String.valueOf(CharCodec.decode(info.getData())))) {
                                        LOGGER.info("App customization has changed, update with new one");
                                        // App Customization has changed, save the new value
                                        char[] newCC = appcustomization.toCharArray();

                                        info.setData(CharCodec.encode(newCC));
                                        sTokenStorage.updateEntry(info, ia);
                                        LOGGER.info("App customization has been updated");
                                    } else {
                                        LOGGER.debug("App customization has not changed");
                                    }
                                }

                            } else {
                                LOGGER.debug("App customization not specified in response, skip update");

                            }
                        }
                    }

                } catch (FingerprintRequiredException t) {
                    // Any other error here, including a cast failure from an unexpected response
                    // type, becomes InternalException; the finally block clears the key data on
                    // every outcome.
                    throw new FingerprintAuthenticationRequiredException(t.getMessage());
                } catch (Throwable t) {
                    throw new InternalException(t.getMessage());
                } finally {
                    if (ph != null) {
                        ph.clear();
                    }
                }

                LOGGER.info("PushId Update OK");
                LOGGER.debug("--<");
            } catch (ManagementException t) {
                // ManagementException from any stage is reported to callers as RemoteException
                // with its message.
                throw new RemoteException(t.getMessage());
            } catch (InvalidInputException ex) {
                // Validation failures raised inside the locked block surface the same way as those
                // in the earlier checks.
                throw new IllegalArgumentException(ex.getMessage(), ex);
            }
        }
        LOGGER.debug("--<");
    }

    /**
     * Each constant carries its lowercase text form in value.
     */
    public enum Scope {
        USER("user"), RULE("rule");

        final String value;

        Scope(String value) {
            this.value = value;
        }
    }
}
