/*
 * Retrieves pending transactions for one container by building JSON requests, encrypting them and
 * exchanging them with a server. Each request uses a key taken from the container's secret key
 * data, or a newly generated AES key if that data cannot be unlocked. The protocol version decides
 * the encryption scheme: from "v5" on, the version is also passed as an additional field.
 * Transaction retrieval runs under one class-wide lock. It checks its inputs, decrypts the
 * transaction id, sends a retrieval request, decrypts the reply and wraps the result in a
 * transaction object together with the client and random generator it used.
 */
package com.fennevio.ia.internal;

import android.content.Context;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.TransactionContainerInvalidException;
import com.fennevio.ia.service.exception.TransactionExpiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.transaction.Container;
import com.fennevio.ia.service.transaction.Transaction;
import java.security.Key;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.crypto.KeyGenerator;
import unnamed.JsonMap;
import unnamed.Logger2;
import unnamed.LoggerFactory;

public class ASN1InputStream implements Container, Comparable {


    private static final Logger2 LOG = LoggerFactory.getLogger(ASN1InputStream.class);
    /**
     * Static lock object shared by every instance, so at most one transaction retrieval runs at a
     * time in the whole class.
     */
    private static Object getBytes = new Object();
    /**
     * Android context used for store lookups, internal parameter reads and device settings.
     */
    private Context context = null;
    /**
     * Store handle passed to every parameter check in ASN1ApplicationSpecific.
     */
    private getPrivateKey store = null;
    /**
     * Numeric container id, sent as the "containerid" string in pending-transaction requests.
     */
    private int values;
    /**
     * String container id, used to read internal parameters and to load this container's secret
     * data.
     */
    private String LICENSE;
    private long getInstance;

    /**
     * Each constant keeps its lowercase wire name in main, e.g. RULE holds "rule".
     */
    public enum Role {
        USER("user"), RULE("rule");

        final String main;

        Role(String name) {
            main = name;
        }
    }


    /**
     * Sends an encrypted "getpendingtx" request for this container and returns
     * the server response.
     *
     * @param openIdToken Open Id Token
     * @return String response from sever side.
     * @throws toString
     * @throws RemoteException
     */
    private String valueOf(char[] openIdToken) throws toString, RemoteException {
        LOG.debug("-->");

        String protVersion;
        String deviceId;
        try {
            // The protocol version and device id are read first; any failure, including an
            // unreadable version, becomes a toString exception before any request is built.
            protVersion = this.LICENSE();
            LOG.debug("Using protocol version " + protVersion);
            // values(String) never throws: on a lookup failure it returns an empty array, so
            // deviceId then holds no characters.
            deviceId = new String(this.values("deviceid"));
        } catch (Throwable e) {
            LOG.error("<-- ManagementException: Cannot find os veqrsion from DeviceInfo: " + e.toString());
            throw new toString(e);
        }

        // create message authnData json
        AbstractMap<String, Object> authnData = new JsonMap();
        authnData.put("action", "getpendingtx");
        authnData.put("ver", protVersion);
        authnData.put("id", deviceId);

        // create deviceinfo json object
        AbstractMap<String, Object> deviceinfo = new JsonMap();

        // create containerinfo json object
        AbstractMap<String, Object> containerinfo = new JsonMap();
        // The int container id is widened to long and written as decimal text, e.g. 42 becomes
        // "42".
        containerinfo.put("containerid", Long.toString(this.values));

        // put containerinfo into deviceinfo
        deviceinfo.put("containerinfo", containerinfo);

        // put deviceinfo into authnData.
        authnData.put("deviceinfo", deviceinfo);

        // create json object to post
        JsonMap jValues = new JsonMap();
        // The posted JSON has the shape
        // {"authnData":{"action","ver","id","deviceinfo":{"containerinfo":{"containerid"}}}}.
        jValues.put("authnData", authnData);

        char[] keyChannel = null;
        char[] keyAuthPolicy = null;
        SecretKeyData skd = null;
        Key txKey;
        try {
            // Channel key and authentication policy come from the unlocked secret key data. If
            // unlocking or lookup fails, both stay null and only the transaction key is replaced
            // by a generated one.
            skd = this.LICENSE(openIdToken);
            getNewWithOld[] keys = skd.values();
            keyChannel = (char[]) getVersion.LICENSE(keys, "KeyChannel");
            keyAuthPolicy = (char[]) getVersion.LICENSE(keys, "KeyAuthenticationPolicy");
            txKey = skd.valueOf();
        } catch (Throwable e) {
            // generate an ephemeral Key
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", getLastModifiedDate.values);
                generator.init(512);
                txKey = generator.generateKey();
            } catch (Throwable e1) {
                LOG.error("<-- ManagementException: Keygeneration failure: " + e1.toString());
                // skd may already hold unlocked data from a partly successful attempt, so it is
                // cleared before the error is propagated.
                if (skd != null) {
                    skd.clear();
                }
                throw new toString(e1);
            }
        }

        String message = null;
        try {
            // A non-negative comparison result against "v5" selects the newer scheme with the
            // version as additional data. For example, a version ordered at or after "v5" takes
            // the first branch, and an earlier one takes the older readObject form without extra
            // fields.
            if (getTime.values(protVersion, "v5") >= 0) {
                Map<String, Object> aadFields = new HashMap<String, Object>();
                aadFields.put("version", protVersion);
                message = getObject.ASN1ApplicationSpecific(jValues, txKey.getEncoded(), aadFields, getInstance());
            } else {
                message = readObject.valueOf(jValues, txKey.getEncoded(), null);
            }
        } catch (Throwable e) {
            LOG.error("<-- ManagementException: Message encryption failed", e);
            if (skd != null) {
                skd.clear();
            }
            throw new toString("Unable to encrypt request");
        }

        String result;
        try {
            // Sends through the client returned by valueOf(null), passing the encrypted message,
            // the device id, the policy as a String or null, the channel key and true.
            result = this.valueOf((String) null).LICENSE(message, deviceId,
                    keyAuthPolicy != null ? String.valueOf(keyAuthPolicy) : null, keyChannel, true);
        } catch (Throwable e) {
            LOG.error("<-- RemoteException", e);
            if (skd != null) {
                skd.clear();
            }
            throw new RemoteException(e.getMessage());
        }
        LOG.debug("--<");
        return result;
    }

    private DERTaggedObject values() throws StoreDeviceUnsupportedException, ContainerStoreException, StoreOpenException,
            CertRepMessage {
        // Opens the device store named "hid_device" with this instance's context.
        DERTaggedObject device = null;
        try {
            // Every storage lookup failure is reported as StoreOpenException, keeping its message.
            device = DERUTCTime.ASN1ApplicationSpecific(this.context, "hid_device");
        } catch (ProtectorLoadException | CRLAnnContent | AuthenticationException | InvalidStorePasswordException
                | CertOrEncCert | InternalErrorException | PolicyPasswordRequiredException | StoreFingerprintNotEnrolledException
                | CMPCertificate e) {
            throw new StoreOpenException(e.getMessage());
        }
        return device;
    }

    private getIntegrityAlgorithm values(BSIObjectIdentifiers containerIds, char[] openidToken)
            throws InternalErrorException, StoreDeviceUnsupportedException, CRLAnnContent {
        // Loads the secret data for the given ids from this container's storage.
        // ProtectorLoadException is remapped, and the other declared exceptions pass through
        // unchanged.
        try {
            return getEncryptedPrivateKeyInfo.values(this.context, this.LICENSE, containerIds, openidToken);
        } catch (ProtectorLoadException e2) {
            // ProtectorLoadException is rethrown as InternalErrorException, keeping its message.
            throw new InternalErrorException(e2.getMessage());
        }
    }

    /**
     * Retrieve an internal parameter of a container.
     *
     * @param ctx         The reference to the Android context.
     * @param containerId The container id.
     * @param key         The internal parameter key.
     * @return The internal parameter encoded as char[].
     */
    public static char[] values(Context ctx, String containerId, String key) {
        // Loads the container's parameters, asks its store for exactly one key and converts
        // element [0] to char[]. For example, key "deviceid" builds the array ["deviceid"].
        if (LOG.isDebugEnabled())
            LOG.debug("--> key=" + key);
        // The empty default is returned whenever any step throws. The error is only logged, so
        // callers cannot tell "missing" from "empty".
        char[] retVal = new char[0];
        try {
            getIntegrityAlgorithm params = getEncryptedPrivateKeyInfo.valueOf(ctx, containerId);
            String[] keys = new String[]{key};
            retVal = getStoreData.valueOf(DERUTCTime.ASN1ApplicationSpecific(ctx, containerId).
                    ASN1ApplicationSpecific(keys, params)[0].ASN1ApplicationSpecific());
        } catch (Throwable e) {
            LOG.error("Cannot get internal parameter " + key + ": " + e.toString());
        }
        if (LOG.isDebugEnabled())
            LOG.debug("<-- " + key);
        return retVal;
    }

    private char[] values(String key) {
        // Shortcut that reads an internal parameter of this instance's own container.
        return ASN1InputStream.values(this.context, this.LICENSE, key);
    }

    /**
     * Retrieve the transaction referenced by a transaction ID.
     *
     * @param txId The transaction ID.
     * @param openidToken The password used to unlock the key data.
     * @param skd The key data selector.
     * @param params Parameters that apply to this transaction.
     * @return The transaction object.
     * @throws AuthenticationException
     * @throws RemoteException
     * @throws UnsupportedDeviceException
     * @throws LostCredentialsException
     * @throws InternalException
     * @throws TransactionContainerInvalidException if the associated container
     *             doesn't exist
     * @throws TransactionExpiredException
     * @throws ServerOperationFailedException
     */
    final Transaction ASN1ApplicationSpecific(char[] txId, char[] openidToken,
            SecretKeyData.KeyItemId skd, Parameter[] params)
            throws AuthenticationException, RemoteException, UnsupportedDeviceException, LostCredentialsException,
            InternalException, TransactionContainerInvalidException,
            TransactionExpiredException, ServerOperationFailedException {
        // Any Throwable leaving the body, including unchecked ones raised outside the mapped
        // catches, is passed to rethrow$ and whatever it returns is thrown.
        try {
            Vector<CharSequence> expectedKeys = new Vector<CharSequence>(1);
            try {
                // The txId and password must each be 1 to 1000 long and are checked with different
                // final flags. A ParameterCheckException becomes IllegalArgumentException before
                // any key material is touched.
                ASN1OctetString.values(this.store, params, expectedKeys, null, null, true);

                // id
                ASN1OctetString.values(this.store, "TxId", txId, CertifiedKeyPair.valueOf,
                    1, 1000, false);

                // pass
                ASN1OctetString.values(this.store, "password", openidToken,
                    CertifiedKeyPair.ASN1ApplicationSpecific, 1, 1000, true);

            } catch (ParameterCheckException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }

            synchronized (getBytes) {
                if (LOG.isDebugEnabled())
                    LOG.debug("Requesting transaction...");

                SecretKeyData keyDataHolder = null;
                Key key;
                SecureRandom prng;
                String secret = null;
                Long cid = null;
                String skid = null;
                char[] serverVersion = null;
                String serverChannelId = null;
                String serverAuthType = null;
                Long retryTime = null;
                Long pollInterval = null;
                String ver = null;
                try {
                    try {
                        // The key comes from the secret key data chosen by skd and unlocked with
                        // openidToken. Any failure falls back to a generated key, and only a
                        // failed generation stops the call with InternalException.
                        keyDataHolder = this.ASN1ApplicationSpecific(openidToken, skd);
                        key = keyDataHolder.valueOf();
                    } catch (Throwable e) {
                        // generate an ephemeral Key
                        try {
                            KeyGenerator generator = KeyGenerator.getInstance("AES", getLastModifiedDate.values);
                            generator.init(512);
                            key = (Key) generator.generateKey();
                        } catch (Throwable e1) {
                            LOG.error("<-- ManagementException: Keygeneration failure: " + e1.toString());
                            throw new InternalException(e1.getMessage());
                        }
                    }

                    // The random generator is seeded from the device serial and server entropy
                    // parameters. The same generator is then used to decrypt the txId, encrypt the
                    // request, decrypt the response, and is handed to the returned transaction.
                    byte[] devsn = String.copyValueOf(this.values("devicesn")).getBytes();
                    byte[] svrentropy = String.copyValueOf(this.values("serverEntropy")).getBytes();
                    prng = BaseProvider.getInstance().createDrbg(devsn, svrentropy);

                    // The txId payload is decrypted with these two field names given as expected
                    // inputs, while the response below gets an empty set.
                    Set<String> expedtedInputFields = new HashSet<String>();
                    expedtedInputFields.add("containerid");
                    expedtedInputFields.add("cid");

                    // Decrypt transaction id data
                    Map<String, Object> params1 = getObject.ASN1ApplicationSpecific(new String(txId),
                        key.getEncoded(), expedtedInputFields, prng).values();

                    // Parse transaction id data
                    if (LOG.isDebugEnabled())
                        LOG.debug("Parsing TransactionID....");
                    secret = (String) params1.get("sec");
                    cid = (Long) params1.get("cid");
                    skid = (String) params1.get("skid");
                    // A missing "ver" entry makes toCharArray throw. As with a wrong type in any
                    // cast above, the final catch turns this into InternalException.
                    serverVersion = ((String) params1.get("ver")).toCharArray();
                    serverChannelId = (String) params1.get("sch");
                    serverAuthType = (String) params1.get("sat");
                    retryTime = (Long) params1.get("retry");
                    pollInterval = (Long) params1.get("delay");
                    LOG.debug(serverVersion != null
                            ? "serverVersion in notif : " + String.valueOf(serverVersion)
                            : "no version received");
                    // ver is derived from "v8" and the server version by writeObject.main. It
                    // selects the request encryption scheme and may be replaced by the version in
                    // the response.
                    ver = writeObject.main("v8", String.valueOf(serverVersion));

                } catch (MessageParseException e) {
                    // Exceptions are remapped onto the declared API types. Parsing, store and
                    // argument problems become IllegalArgumentException. Store and password errors
                    // become InternalException. An unknown container becomes
                    // TransactionContainerInvalidException, and CertRepMessage becomes
                    // LostCredentialsException.
                    throw new IllegalArgumentException(e.getMessage(), e);
                } catch (InternalErrorException e) {
                    throw new InternalException(e.getMessage());
                } catch (StoreDeviceUnsupportedException e) {
                    throw new UnsupportedDeviceException(e.getMessage());
                } catch (CRLAnnContent e) {
                    throw new IllegalArgumentException(e.getMessage(), e);
                } catch (CertOrEncCert e) {
                    LOG.error("Transaction id refers to unexisting container");
                    throw new TransactionContainerInvalidException("Transaction id refers to unexisting container", e);
                } catch (AuthenticationException e) {
                    throw new AuthenticationException(e.getMessage());
                } catch (InvalidStorePasswordException e) {
                    throw new InternalException(e.getMessage());
                } catch (ContainerStoreException e) {
                    throw new IllegalArgumentException(e.getMessage(), e);
                } catch (StoreOpenException e) {
                    throw new IllegalArgumentException(e.getMessage(), e);
                } catch (CertRepMessage e) {
                    throw new LostCredentialsException(e.getMessage());
                } catch (Throwable e) {
                    throw new InternalException(e.getMessage());
                } finally {
                    // Runs on success and on every error. The key object was taken from
                    // keyDataHolder before this point and is still used afterwards.
                    if (keyDataHolder != null) {
                        keyDataHolder.clear();
                    }
                }

                // Device info
                DERSetParser androSettings = new DERSetParser(this.context);

                // os and osver come from device settings, and deviceid from the container's
                // internal parameters.
                char[] os = androSettings.main("os");
                char[] osver = androSettings.main("osversion");
                char[] deviceid = this.values("deviceid");

                // create message authnData json
                AbstractMap<String, Object> authnData = new JsonMap();
                authnData.put("ver", ver);
                authnData.put("cver", writeObject.valueOf(this.getClass(), "ac-txsign-android"));
                authnData.put("os", new String(os));
                authnData.put("osver", new String(osver));
                // cid comes from the decrypted txId. If the payload had none, this throws outside
                // the mapped catches and reaches rethrow$.
                authnData.put("cid", cid.toString());
                authnData.put("secret", secret);
                authnData.put("id", new String(deviceid));
                authnData.put("action", "txretrievalrequest"); // action tag for this message

                JsonMap jValues = new JsonMap();
                jValues.put("authnData", authnData);

                // Encrypt request
                String request = null;
                try {
                    // Same choice as for pending requests, but based on the version derived from
                    // the txId.
                    if (getTime.values(ver, "v5") >= 0) {
                        Map<String, Object> aadFields = new HashMap<String, Object>();
                        aadFields.put("version", ver);
                        request = getObject.ASN1ApplicationSpecific(jValues, key.getEncoded(), aadFields, prng);
                    } else {
                        request = readObject.valueOf(jValues, key.getEncoded(), null);
                    }
                } catch (Throwable e) {
                    LOG.error("<-- InternalException: Message encryption failed: " + e.toString());
                    throw new InternalException("Unable to encrypt request");
                }

                // Request
                getOctetStream stream;
                try {
                    // Failure to obtain the client is reported as RemoteException, not
                    // InternalException.
                    stream = this.valueOf((String) null);
                } catch (Exception e1) {
                    LOG.error("<-- InternalException: cannot get open id client: " + e1.toString());
                    throw new RemoteException(e1.getMessage(), e1);
                }
                // Auth type, channel id, retry time and poll interval are all taken from the
                // decrypted txId, not from local configuration.
                String resposeData = stream.values(request, String.valueOf(deviceid),
                        serverAuthType, serverChannelId, retryTime, pollInterval);

                // Decrypt server response data
                String id;
                String tds;
                String clientAppStatus;
                String containerId;
                String suite;
                String temp;
                try {
                    Set<String> excludes = new HashSet<String>();
                    Map<String, Object> txResponse = getObject.ASN1ApplicationSpecific(resposeData,
                            key.getEncoded(), excludes, prng).values();

                    // Parse tds data
                    if (LOG.isDebugEnabled())
                        LOG.debug("Parsing Transaction data....");
                    try {
                        // Expected response: authnresponse.id and authnresponse.parameters with
                        // tds, clientapprovalstatus, cid, suite and ver. A missing object or a
                        // wrong type yields "Transaction TDS data is not valid".
                        JsonMap authResp = (JsonMap) txResponse.get("authnresponse");
                        id = (String) authResp.get("id");
                        JsonMap parameters = (JsonMap) authResp.get("parameters");
                        tds = (String) parameters.get("tds");
                        clientAppStatus = (String) parameters.get("clientapprovalstatus");
                        containerId = (String) parameters.get("cid");
                        suite = (String) parameters.get("suite");
                        temp = (String) parameters.get("ver");
                    } catch (Throwable e) {
                        LOG.error("<-- InternalException: " + "Transaction TDS data is not valid"
                                + ": "
                                + e.toString());
                        throw new InternalException("Transaction TDS data is not valid", e);
                    }
                } catch (InternalException e) {
                    // Rethrown unchanged so the more specific TDS message is not replaced by the
                    // generic decrypt message below.
                    throw e;
                } catch (Throwable e) {
                    LOG.error("<-- ManagementException: " + "Unable to decrypt transaction data", e);
                    throw new InternalException("Unable to decrypt transaction data");
                }

                // A version present in the response takes precedence over the one derived from the
                // txId.
                if (temp != null) {
                    if (LOG.isDebugEnabled())
                        LOG.debug("serverVersion in JSON : " + temp);

                    ver = writeObject.main("v8", temp);
                } else if (LOG.isDebugEnabled())
                    LOG.debug("no version received in JSON");

                if (LOG.isDebugEnabled())
                    LOG.debug("<-- TransactionData returned");
                // The approval status is split on a literal '|', e.g. "a|b" gives ["a","b"]. The
                // client and random generator are passed on so later calls on the transaction
                // continue with them.
                return new ASN1Null(this.context, ver, id, tds, clientAppStatus.split("\\|"),
                        containerId, suite, serverAuthType, serverChannelId, skid, this.LICENSE,
                        stream, prng);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
