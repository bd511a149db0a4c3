package com.fennevio.ia.internal;

import android.content.Context;
import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.beans.PasswordPromptEvent;
import com.fennevio.ia.service.beans.PasswordPromptResult;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.CredentialsExpiredException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidParameterException;
import com.fennevio.ia.service.exception.ServerAuthenticationException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.exception.ServerUnsupportedOperationException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.manager.SDKConstants;
import com.fennevio.ia.service.protectionpolicy.PasswordPolicy;
import com.fennevio.ia.service.transaction.Container;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.crypto.KeyGenerator;
import unnamed.JsonArray;
import com.fennevio.ia.service.exception.SerialNumberRequiredException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.transaction.ContainerRenewal;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.io.IOException;
import java.lang.reflect.Array;
import unnamed.JsonMap;
import unnamed.JsonParser2;
import unnamed.LoggerFactory;
import com.fennevio.ia.service.beans.KeyId;
import com.fennevio.ia.service.exception.NotImplementedException;
import com.fennevio.ia.service.transaction.KeySpec;
import java.io.UnsupportedEncodingException;
import javax.crypto.spec.SecretKeySpec;
import unnamed.ParseException3;
import java.util.concurrent.TimeUnit;
import unnamed.Logger2;
import com.fennevio.ia.service.exception.TransactionContainerInvalidException;
import com.fennevio.ia.service.exception.TransactionExpiredException;
import com.fennevio.ia.service.transaction.Transaction;
import java.util.Set;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jose.util.StandardCharset;

/**
 * Container bound to one license. The protocol version, container policy, entropy source and
 * server stream are each loaded once and then reused for the life of the instance.
 */
public class ContainerImpl implements Container, Comparable {
    
    /**
     * Each role carries the key string it is identified by.
     */
    public enum Role {
        USER("user"),
        RULE("rule");

        final String key;

        Role(String key) {
            this.key = key;
        }
    }

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ContainerImpl.class);
    private static final Logger2 LOG = LoggerFactory.getLogger(ContainerImpl.class);
    private static Object lock = new Object();

    private ConnectionConfiguration config;
    private int type;
    private String name;
    private String url;
    private String deviceId;
    private String userId;
    private String license;
    private  long createdAt;
    private  long refreshedAt;
    private  long expiresAt;
    private Context context;
    private AuthSession stream;
    private Validator status;
    private boolean offline;
    private String cachedVersion;
    private SecureRandom entropy = null;

    public ContainerImpl(Context context,
                        int type,
                        String name,
                        String url,
                        String userId,
                        long createdAt,
                        long refreshedAt,
                        long expiresAt,
                        String license,
                        ConnectionConfiguration config) {
        // Fields are reset first, then assigned. status and context must be set before the
        // store upgrade runs below.
        this.stream = null;
        this.status = null;
        this.context = null;
        this.offline = false;

        this.type = type;
        this.name = name;
        this.url = url;
        this.userId = userId;
        this.license = license;
        this.createdAt = createdAt;
        this.refreshedAt = refreshedAt;
        this.expiresAt = expiresAt;
        this.config = config;

        this.status = new ValidatorImpl();

        this.context = context;

        // Every construction brings the container's store up to date using the license and the
        // three timestamps passed in (the upgrader takes the expiry date before the renewal date).
        new StoreUpgrader(this.context, license, createdAt, expiresAt, refreshedAt).upgrade();

        // Any server URL containing the substring "offline" anywhere marks the container offline.
        if (getServerURL().contains("offline")) {
            offline = true;
        }
    }
    
    private Policy containerPolicy;
  
    /**
     * Returns the stored protocol version, cached after the first successful read. If no version
     * MAC exists, cachedVersion stays null, so every call reads storage again.
     */
    private String readVersion() throws InternalErrorException, UnsupportedDeviceException, RequiredParameterException, PolicyStoreException, WipedKeyStoreException, ContainerException, SecureDataNotFoundException, AuthenticationException, InvalidPasswordException, FingerprintAuthenticationRequiredException, com.fennevio.ia.internal.FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException {
        logger.debug("-->");
        if (cachedVersion == null) {
            Protector protector = ProtectorFactory.getDefault(context, license);
            char[] version = null;
            final String CIP_VERSION = "PROPERTY_provProtocolVersion";
            // Only the first matching MAC is used.
            DataItem.DataItemId[] macs = containerHandle().getDataItemIds(CIP_VERSION);
            if (macs != null && macs.length > 0) {
                DataItem mac = containerHandle().getDataItem(macs[0], protector);
                if (null != mac) {
                    byte[] data = mac.getData();
                    version = StoreDataUtils.bytesToChars(data);
                }
            }
            cachedVersion = version != null ? String.valueOf(version) : null;
            logger.debug("--<");
        }
        return cachedVersion;
    }



    /**
     * Cached after the first load. The first matching policy wins, and an empty result throws
     * InternalException.
     */
    private Policy loadContainerPolicy() throws WipedKeyStoreException, UnsupportedDeviceException, InternalErrorException, ContainerException, RequiredParameterException, InternalException {
        if (containerPolicy == null) {
            Policy[] policies = containerHandle().findPolicies(new Parameter[] {
                    ParameterUtils.createParameter("containerPolicy", "containerPolicy")
            });
            if (policies.length == 0) {
                throw new InternalException("Could not find container policy");
            }
            containerPolicy = policies[0];
        }
        return containerPolicy;
    }






    /**
     * Translates storage errors for the caller. A wrong password becomes AuthenticationException
     * with the remaining attempts, and expiry becomes PasswordExpiredException with the expiry
     * time in milliseconds. A lost device key becomes LostCredentialsException, and anything else
     * becomes ServiceException. The specific catches must stay ahead of the Throwable catch.
     */
    private SecretKeyData loadKey(char[] password, SecretKeyData.KeyItemId keyLocation) throws ServiceException, AuthenticationException, PasswordExpiredException, LostCredentialsException {
        try {
            Policy.PolicyId kind = containerHandle().getPolicyIdOfKey(keyLocation);
            Policy container = new DLSet(context, license).readPolicy(kind);

            Protector protector = ProtectorFactory.getProtector(context, license, container, password);
            return containerHandle().getKeyItem(keyLocation, protector);
        } catch (AuthenticationException gown) {
            logger.error("<-- AuthenticationException: SessionKey password incorrect", gown);
            throw new AuthenticationException(gown.getMessage(), gown.getRemainingTries());
        } catch (WipedKeyStoreException ex) {
            logger.error("<-- WipedKeyStoreException: device key has been lost", ex);
            throw new LostCredentialsException("Unable to retrieve previous secure data");
        } catch (Throwable throwable) {
            logger.error("<-- ManagementException: " + "Unable to retrieve session key", throwable);
            throw new ServiceException("Unable to retrieve session key", throwable);
        }
    }

    /**
     * Renewal runs in a fixed order: read the version and device id, build the request, reuse or
     * generate a key, encrypt, send, then decrypt and parse the reply. Key material is cleared on
     * every exit after loading.
     */
    private EncodedSource renewContainer(char[] password) throws ServerOperationFailedException, RemoteException, ServiceException, CredentialsExpiredException, ServerUnsupportedOperationException, ServerProtocolException {
        logger.debug("-->");
        char[] deviceIdChars;
        String version;


        try {
            version = readVersion();
            deviceIdChars = getDeviceInfo("deviceid");
        } catch (Throwable throwable) {
            logger.error("<-- ManagementException: Cannot find os version from DeviceInfo: " + throwable.toString());
            throw new ServiceException(throwable);
        }

        // Request shape: {"authnData":{"id":<device
        // id>,"action":"renewcontainer","ver":<version>}}.
        JsonMap authnData = new JsonMap();
        authnData.put("id", new String(deviceIdChars));
        authnData.put("action", "renewcontainer");
        authnData.put("ver", version);

        JsonMap request=new JsonMap();
        request.put("authnData",authnData);

        Key renewKey = null;
        boolean keyLoaded = false;
        char[] keyChannel = null;
        char[] keyAuthPolicy = null;
        SecretKeyData secretKeyData;
        // Any failure here, including a wrong password, is swallowed, and the code falls back to a
        // freshly generated key.
        try {
            secretKeyData=loadSecretKey(password);
        } catch (Throwable throwable) {
            secretKeyData=null;
        }
        // Use the stored key if it can be read completely; the attributes read so far are kept either way.
        if (secretKeyData != null) {
            try {
                Parameter[] attributes= secretKeyData.getParams();
                keyChannel= (char[])ParameterUtils.getValue(attributes,"KeyChannel");
                try {
                    keyAuthPolicy= (char[])ParameterUtils.getValue(attributes,"KeyAuthenticationPolicy");
                    renewKey=secretKeyData.getKey();
                    keyLoaded = true;
                } catch (Throwable throwable) {
                    // a new key is generated below
                }
            } catch (Throwable throwable) {
                // If the attributes cannot be read, no channel is sent; keyAuthPolicy also stays
                // null.
                keyChannel = null;
            }
        }

        // A 128-bit key is generated when no stored key was read completely. The same renewKey
        // must decrypt the reply below.
        if (!keyLoaded) {
            try {
                KeyGenerator kgen = KeyGenerator.getInstance("AES", CryptoProvider.providerName);
                kgen.init(128);
                renewKey = kgen.generateKey();
            } catch (Throwable throwable) {
                logger.error("<-- ManagementException: Keygeneration failure: " + throwable.toString());
                throw new ServiceException(throwable);
            }
        }

        String encryptedRequest;

        try {
            Map<String, Object> headers;
            headers = new HashMap<>();
            headers.put("version", version);
            // The "version" header carries the protocol version read above.
            encryptedRequest = MessageCrypto.encrypt(request, renewKey.getEncoded(), headers, getEntropy());
        } catch (Throwable bind) {
            logger.error("<-- ManagementException: Message encryption failed", bind);
            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            throw new ServiceException("Unable to encrypt request");
        }
        String serverResponse = null;
        try {
            AuthSession channel= getStream(url);
            serverResponse = channel.signSynchronous(encryptedRequest,String.valueOf(deviceIdChars),keyAuthPolicy != null ? String.valueOf(keyAuthPolicy) : null,keyChannel,false);

        } catch (ServerOperationFailedException ex) {
            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            logger.error("<-- Server Operation Failed Exception", ex);


            throw ex;
        } catch (ServerUnsupportedOperationException ex) {
            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            logger.error("<-- Server Unsupported Operation Exception", ex);


            throw ex;
        } catch (CredentialsExpiredException ex) {
            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            logger.error("<-- Credentials Expired Exception", ex);


            throw ex;
        } catch (Throwable e) {
            logger.error("<-- Remote Exception", e);

            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            throw new RemoteException(e.getMessage());
        }

        EncodedSource transactionData=new EncodedSource();
        try {
            // Every failure in this block reaches the catch below and leaves as a new
            // ServerProtocolException wrapping it. This includes a missing or non-numeric
            // expires_in and the ServerProtocolException thrown for errorMsg.
            JsonMap jsonMap = (JsonMap) new JsonParser2(1984).parse(serverResponse);
            JsonMap jsContext=(JsonMap)jsonMap.get("context");
            String accesToken=(String)jsonMap.get("access_token");
            Long valMaxAge= (Long)jsonMap.get("expires_in");
            transactionData.setExpiresIn(valMaxAge.longValue());
            transactionData.setAccessToken(accesToken);

            String errorMsg=null;
            if(jsContext!=null){
                String data = (String) jsContext.get("param_renew");
                // param_renew is decrypted with the same key bytes and entropy source used to
                // encrypt the request.
                AbstractMap objectMap = MessageCrypto.decrypt(data, renewKey.getEncoded(), new HashSet<String>(), getEntropy());

                if(objectMap.containsKey("authnResponse")){
                    JsonMap jsauthnResponse = (JsonMap) objectMap.get("authnResponse");
                    if(jsauthnResponse.containsKey("parameters")){
                        JsonArray jsparameters =(JsonArray) jsauthnResponse.get("parameters");
                        if(!jsparameters.isEmpty()){
                            // Only the first parameter is examined.
                            JsonMap jsparameter = (JsonMap) jsparameters.get(0);
                            if(jsparameter.containsKey("activcode")) {
                                String activeCodeStr = (String) jsparameter.get("activcode");
                                Base64URL activeCode=new Base64URL(activeCodeStr);
                                // The activation code decodes to bytes. These are read as text in
                                // UTF-8 and then parsed as JSON.
                                String s=new String(activeCode.decode(),StandardCharset.UTF_8);
                                JsonMap jsonMapParameter = (JsonMap) new JsonParser2(1984).parse(s);
                                transactionData.setParameters(jsonMapParameter);
                            }else{
                                errorMsg="Failed to parse server response: key  activcode doesn't exist";
                            }
                        }else{
                            errorMsg="Failed to parse server response: key  parameters is empty";
                        }

                    }else{
                        errorMsg="Failed to parse server response: key  parameters doesn't exist";
                    }

                }else{
                    errorMsg="Failed to parse server response: key  authnResponse doesn't exist";
                }

            }else{
                errorMsg="Failed to parse server response: key  context doesn't exist";
            }
            if(errorMsg!=null){
                throw new ServerProtocolException("Failed to parse server response: "+errorMsg);
            }


        }catch (Exception e){
            logger.error("<-- Exception", e);
            throw new ServerProtocolException("Unable to encrypt request",e);
        }finally {
            // Runs on both success and failure once sending has completed, so key material never
            // outlives this method.
            if(secretKeyData!=null){
                secretKeyData.clear();
            }
        }

        return transactionData;
    }

    /**
     * Looks up keys whose usage is transaction protection and uses only the first id. An empty
     * result fails at index 0 and surfaces as ServiceException.
     */
    private SecretKeyData loadSecretKey( char[] password) throws ServiceException, AuthenticationException, PasswordExpiredException, LostCredentialsException {
        try {
            Parameter[] attributes={ new Parameter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_TXPROTECT) };
            SecretKeyData.KeyItemId[] secretIds=containerHandle().findKeyItems(attributes);

            Policy.PolicyId kind = containerHandle().getPolicyIdOfKey(secretIds[0]);
            Policy container = new DLSet(context, license).readPolicy(kind);

            Protector protector = ProtectorFactory.getProtector(context, license, container, password);
            return containerHandle().getKeyItem(secretIds[0],protector);
        } catch (AuthenticationException gown) {
            logger.error("<-- AuthenticationException: SessionKey password incorrect", gown);
            throw new AuthenticationException(gown.getMessage(), gown.getRemainingTries());
        } catch (WipedKeyStoreException ex) {
            logger.error("<-- WipedKeyStoreException: device key has been lost", ex);
            throw new LostCredentialsException("Unable to retrieve previous secure data");
        } catch (Throwable throwable) {
            logger.error("<-- ManagementException: " + "Unable to retrieve session key", throwable);
            throw new ServiceException("Unable to retrieve session key", throwable);
        }
    }

    private char[] promptPassword(EventListener eventListener) throws InternalException, PasswordCancelledException {
        try {
            // Requires containerPolicy to be loaded already, as loadContainerPolicy does, and to
            // be a PasswordProtectorPolicy.
            com.fennevio.ia.internal.PasswordPolicy protectorPolicy = (com.fennevio.ia.internal.PasswordPolicy) containerPolicy;
            PasswordPolicy policy = (PasswordPolicy) PolicyFactory.createPolicy(context, license,protectorPolicy);

            PasswordPromptResult result = (PasswordPromptResult) eventListener.onEventReceived(
                    new PasswordPromptEvent(null, false, 0L, policy));

            // Only Continue yields a password. Cancel raises PasswordCancelledException, while
            // Abort and any other code raise InternalException.
            switch (result.getCode())
            {
                case Continue:

                    return result.getPassword();
                case Cancel:
                    throw new PasswordCancelledException("User cancelled service renewal when prompted to enter a password");
                case Abort:
                    throw new InternalException("User abort service renewal when prompted to enter a password");
                default:
                    throw new InternalException("Internal error");
            }
        }
        catch (PolicyException e)
        {
            throw new InternalException("Internal error");
        }
    }



    /**
     * Validates the input, decodes it, and returns the non-empty txIds in server order; the result
     * may be an empty array. The response is checked as PASSWORD input with bounds 1 and 1000.
     * Validation errors become IllegalArgumentException.
     */
    private char[][] parseTransactionIds(char[] serverResponse, Parameter[] attributes) throws ServiceException, RemoteException, InternalException, FingerprintAuthenticationRequiredException {
        if (logger.isDebugEnabled()) {
            logger.debug("--> name =" + name);
        }
        try {
            Vector<CharSequence> parameters =new Vector<>(0);

            InputValidator.checkParameters(status, attributes, parameters, null, null, true);
            InputValidator.checkValue(status, "password", serverResponse, CertifiedKeyPair.keyApplication, 1, 1000, true);
        } catch (ValidationException octets) {
            throw new IllegalArgumentException(octets.getMessage(), octets);
        }

        String msg=decodeResponse(serverResponse);

        List<char[]> transactionIdsList = new ArrayList<>();

        try {
            JsonMap rootMap = (JsonMap) new JsonParser2(1984).parse(msg);
            JsonMap contextMap = (JsonMap) rootMap.get("context");
            // A "ver" in the context updates the stored protocol version before the transaction
            // ids are read.
            if(contextMap.containsKey("ver")){
                String ver=(String)contextMap.get("ver");
                updateProtocolVersion(ver);
            }
            String txIdsStrNoMap = (String) contextMap.get("txIds");
            // txIds holds a JSON document encoded as a string, so it is parsed a second time.
            JsonMap txIdsMap = (JsonMap) new JsonParser2(1984).parse(txIdsStrNoMap);
            JsonArray transactionIds = (JsonArray) txIdsMap.get("transactionids");
            for (int i = 0; i < transactionIds.size(); i++) {
                JsonMap txIdMap = (JsonMap) transactionIds.get(i);
                String txId = (String) txIdMap.get("txId");
                // Null and empty ids are skipped. For example, [{"txId":"a"},{"txId":""}] yields
                // one id.
                if (txId != null && !"".equals(txId)) {
                    transactionIdsList.add(txId.toCharArray());
                }
            }
        } catch (ParseException3 ex) {
            throw new ServiceException("Failed to parse server response", ex);
        }

        logger.debug("--<");

        return transactionIdsList.toArray(new char[transactionIdsList.size()][]);
    }

    /**
     * Always reads the "hid_device" container, not this instance's license, and opens its
     * protector without a password.
     */
    private Protector getProtector() throws ContainerException, InternalErrorException, UnsupportedDeviceException, RequiredParameterException {
        try {
            return ProtectorFactory.getDefault(context, "hid_device");
        } catch (PolicyStoreException array) {
            throw new ContainerException(array.getMessage());
        }
    }

    /**
     * Built once per instance from the device serial and the server entropy. getBytes uses the
     * platform default charset.
     */
    private SecureRandom getEntropy() throws NoSuchAlgorithmException, NoSuchProviderException {
        if (entropy == null) {
            byte[] deviceSn=String.copyValueOf(getDeviceInfo("devicesn")).getBytes();
            byte[]  serverRandom= String.copyValueOf(getDeviceInfo("serverEntropy")).getBytes();
            entropy =BaseProvider.getInstance().createDrbg(deviceSn,serverRandom);
        }
        return entropy;
    }

    /**
     * Opens the container's secure store on every call. A lost device key, an unsupported device
     * and an internal failure pass on as they are; every other failure to open collapses into
     * ContainerException, which keeps only the message.
     */
    private SecureStore containerHandle() throws WipedKeyStoreException, UnsupportedDeviceException, InternalErrorException, ContainerException {
        try {
            return KeyStoreManager.getPersistentKey(context, license);
        } catch (Exception e) {
            if (e instanceof WipedKeyStoreException) {
                throw (WipedKeyStoreException) e;
            } else if (e instanceof UnsupportedDeviceException) {
                throw (UnsupportedDeviceException) e;
            } else if (e instanceof InternalErrorException) {
                throw (InternalErrorException) e;
            }
            throw new ContainerException(e.getMessage());
        }
    }

    /**
     * Usages are lowercased. Label, usage and creation date are written first, followed by the
     * caller's attributes. The protector is unlocked with the given password before storing.
     */
    private SecretKeyData storeKey(String name, char[] usages, Key key, List<Parameter> secretKeyAttributes, Policy policy, char[] password) throws InternalErrorException, UnsupportedDeviceException, RequiredParameterException, KeyStoreAccessException, WipedKeyStoreException, ContainerException, AuthenticationException, InvalidPasswordException, FingerprintAuthenticationRequiredException, com.fennevio.ia.internal.FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException {
        if (logger.isDebugEnabled()) {
            logger.debug("-->");
        }
        try {
            char[] usage=String.valueOf(usages).toLowerCase().toCharArray();
            logger.debug(new StringBuilder().append("Storing ").append(name).append(" key with ").append(policy.getType()).append(" protector").toString());
            // Creation date in milliseconds since the epoch.
            Long currentTime = System.currentTimeMillis();
            Protector protector = ProtectorFactory.getProtector(context, license, policy, password);
            List<Parameter> attrs = new ArrayList<>();
            attrs.add(ParameterUtils.createParameter("KeyLabel", name));
            attrs.add(ParameterUtils.createParameter("KeyUsage", usage));
            attrs.add(ParameterUtils.createParameter("KeyCreationDate", currentTime));
            attrs.addAll(secretKeyAttributes);


            return containerHandle().addKey(name, (Parameter[]) attrs.toArray(new Parameter[attrs.size()]), key, protector);
        } finally {
        }
    }

    /**
     * Writes only when a stored version exists and differs from the new one; with no stored
     * version nothing is written. On change, the cached version is updated and the new value is
     * appended to a comma-separated history. For example, a history of "1.0" with new version
     * "1.1" becomes "1.0,1.1". All failures are logged and swallowed, so callers continue
     * regardless.
     */
    private  void updateProtocolVersion(String version) {
        logger.debug("-->");
        try {
            Protector protector = ProtectorFactory.getDefault(context, license);
            final String PROP_PROTOCOL_VERSION = "PROPERTY_provProtocolVersion";
            DataItem.DataItemId[] macs = containerHandle().getDataItemIds(PROP_PROTOCOL_VERSION);

            char[] curentVersiong=null;
            boolean needUpdate=false;
            if (macs != null && macs.length > 0) {
                DataItem mac = containerHandle().getDataItem(macs[0], protector);
                String version2=String.valueOf(StoreDataUtils.bytesToChars(mac.getData()));
                if(!version2.equals(version)){
                    needUpdate=true;
                    curentVersiong=version2.toCharArray();
                    mac.setData(StoreDataUtils.charsToBytes(version.toCharArray()));
                    containerHandle().updateDataItem(mac, protector);

                    cachedVersion=version;
                }

            }
            if(needUpdate){
                final String PROP_PROTOCOL_VERSION_HISTORY = "PROPERTY_protocolVersionHistory";
                DataItem.DataItemId[] historyMacs = containerHandle().getDataItemIds(PROP_PROTOCOL_VERSION_HISTORY);
                if (historyMacs != null && historyMacs.length > 0) {
                    DataItem mac = containerHandle().getDataItem(historyMacs[0], protector);
                    String version3=String.valueOf(StoreDataUtils.bytesToChars(mac.getData()));
                    version3=version3+","+version;
                    mac.setData(StoreDataUtils.charsToBytes(version3.toCharArray()));
                    containerHandle().updateDataItem(mac, protector);
                }else{//if history mac not exist
                    String   version5=String.valueOf(curentVersiong)+","+version;
                    containerHandle().addDataItem(PROP_PROTOCOL_VERSION_HISTORY,null,StoreDataUtils.charsToBytes(version5.toCharArray()),protector);
                }

            }
        } catch (Throwable ex) {
            logger.error("update Protocol Version failed !!: " + ex.getMessage());
        }
        logger.debug("--<");
    }



    /**
     * The stream is created on the first call. Later calls return that same stream and ignore the
     * url argument.
     */
    private AuthSession getStream(String url) throws Exception {
        if (null == stream) {
            stream = new AuthSession(context, license, config, url);
        }
        return stream;
    }



    /**
     * Renews this container. The password of the protection policy is verified, a renewal
     * session is opened with the server and a new container is provisioned. On success the
     * previously active containers of the same server and user are removed.
     *
     * @param container renewal settings (push id, friendly names, password)
     * @param password  password used to open the renewal session and as transaction protection password
     * @param listener  listener used for password prompts and provisioning
     */
    @Override
    public void renew(ContainerRenewal container, char[] password, EventListener listener)
            throws PasswordCancelledException, LostCredentialsException,
            PasswordExpiredException, PasswordRequiredException, UnsupportedDeviceException,
            InternalException, AuthenticationException, RemoteException, UnsafeDeviceException,
            ServerProtocolException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
            CredentialsExpiredException, ServerUnsupportedOperationException, GooglePlayServicesObsoleteException, ServerOperationFailedException {
        logger.info("-->");
        final long start = System.currentTimeMillis();

        String pushId = container.pushId;
        if (this.isOffline()) {
            logger.debug(" Renewal is not possible for offline container.");
            throw new RemoteException("Renewal not possible for offline OTP");
        }

        if (pushId == null || pushId.isEmpty()) {
            logger.debug("push id is empty or null , use fake pushId");
            pushId = "0000000000000000000000000000000000000000000";
        }
        final AndroidDeviceInfoProvider parser = new AndroidDeviceInfoProvider(context);
        final char[] device_friendly_name = StoreDataUtils.isEmpty(container.deviceFriendlyName) ?
                parser.getValue("devicename") :
                container.deviceFriendlyName.toCharArray();

        final String containerFriendlyName = StoreDataUtils.isEmpty(container.containerFriendlyName) ? this.name : container.containerFriendlyName;
        char[] password_ = (container.password != null)
                ? Arrays.copyOf(container.password, container.password.length) : null;

        final ProtectionPolicy policy;
        try {
            policy = getProtectionPolicy();
        } catch (Throwable t) {
            logger.error("Get Protection Policy! :" + t.getMessage());
            throw new InternalException(t.getMessage());
        }
        boolean bioAuthentication = false;

        /**********************************************************
         * Authentication and authorization
         **********************************************************/

        // No password given: ask for it, or take it from biometrics when enabled
        if (password_ == null) {
            if (null != policy) {
                try {
                    if (policy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.PASSWORD.name())) {
                        password_ = promptPassword(listener);
                    }
                } catch (PasswordCancelledException e) {
                    throw e;
                } catch (Throwable t) {
                    logger.error(t.getMessage());
                    throw new InternalException(t.getMessage());
                }
            }

            if (null != policy && policy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.BIOPASSWORD.name())) {
                try {
                    // The biometric state and password are held by the container's own store policy.
                    final BioPasswordPolicy authPolicy = (BioPasswordPolicy) loadContainerPolicy();
                    bioAuthentication = authPolicy.getStatus().equals(BioPasswordPolicy.PasswordStatus.ENABLED);
                    if (authPolicy.getCallback() instanceof android.hardware.fingerprint.FingerprintManager.AuthenticationCallback) {
                        throw new InternalException("BiometricPrompt required, FingerprintManager is not supported");
                    }
                    // No stored biometric password gives null, and the password is prompted for.
                    final char[] bioPassword = bioAuthentication ? authPolicy.getPassword() : null;
                    if (bioPassword != null) {
                        password_ = bioPassword;
                        if (policy.getLockPolicy().getType().equals(LockPolicy.LockType.SILENT.name())) {
                            logger.debug("Rest biometric after recovery password");
                            authPolicy.reset();
                        }
                    } else {
                        password_ = promptPassword(listener);
                    }
                } catch (PendingAuthException e) {
                    logger.debug("<-- FingerprintAuthenticationRequiredException: " + e.getMessage());
                    throw new FingerprintAuthenticationRequiredException(e.getMessage());
                } catch (PasswordCancelledException e) {
                    logger.debug("<-- PasswordCancelledException: " + e.getMessage());
                    throw e;
                } catch (InternalErrorException e) {
                    logger.debug("<-- InternalErrorException: " + e.getMessage());
                    throw new InternalException(e.getMessage());
                } catch (Throwable t) {
                    logger.debug("<-- Throwable: " + t.getMessage());
                    throw new InternalException(t.getMessage());
                }
            }
        }

        if (policy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.PASSWORD.name()) ||
                policy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.BIOPASSWORD.name())) {
            final PasswordPolicy authPolicy = (PasswordPolicy) policy;
            try {
                if (!policy.getLockPolicy().getType().equals(LockPolicy.LockType.SILENT.name())) {
                    logger.debug("Verify password");
                    authPolicy.verifyPassword(password_);
                } else {
                    // Silent policy: the password is checked by the server through an OTP of the OPPRO key
                    logger.debug("Policy is silent verify password with OPPRO KEY");
                    logger.debug("verify Password With Oppro Key");
                    char[] usage = SDKConstants.KEY_PROPERTY_USAGE_OPPRO;
                    logger.debug("Retrieve key with usage: " + new String(usage));
                    SecretKeyData.KeyItemId[] keys = containerHandle()
                            .findKeyItems(new Parameter[]{new Parameter("KeyUsage", usage)});

                    logger.debug("Generate OTP");
                    char[] otp = ((HOTPGeneratorImpl) new ASN1Integer(context, license, keys[0]).getDefaultOTPGenerator())
                            .getOTP(password_);

                    logger.debug("Get device ID");
                    char[] device_id = readSecureData(context, license, "deviceid");

                    Parameter[] attributes = containerHandle().getKeyParams(keys[0]);

                    logger.debug("Find key properties: KeyAuthenticationPolicy");
                    char[] credentialableId = (char[]) ParameterUtils.getValue(attributes, "KeyAuthenticationPolicy");

                    logger.debug("Find key properties: KeyChannel");
                    char[] channel = (char[]) ParameterUtils.getValue(attributes, "KeyChannel");

                    try {

                        logger.debug("Send request");
                        getStream(url)
                                .sign(new String(otp), new String(device_id), new String(credentialableId), channel, "SYNCHRONOUS");

                    } catch (ServerUnsupportedOperationException e) {
                        logger.error("<-- ServerUnsupportedOperationException: oppro failure", e);
                        throw new AuthenticationException(e.getMessage());
                    } catch (Exception e) {
                        throw new InternalException(e.getMessage());
                    } finally {
                        if (null != otp) {
                            Arrays.fill(otp, '\u0000');
                        }
                    }
                }
            } catch (InternalErrorException e) {
                logger.debug("<-- InternalErrorException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (ContainerException e) {
                logger.debug("<-- ContainerException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (WipedKeyStoreException e) {
                logger.debug("<-- WipedKeyStoreException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (SecureDataNotFoundException e) {
                logger.debug("<-- SecureDataNotFoundException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (RequiredParameterException e) {
                logger.debug("<-- RequiredParameterException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            }
        }

        if (policy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.BIOPASSWORD.name())) {
            try {
                final BioPasswordPolicy bioAuthPolicy = (BioPasswordPolicy) loadContainerPolicy();
                if (bioAuthPolicy.getStatus().equals(BioPasswordPolicy.PasswordStatus.ENABLED)) {
                    logger.debug("bio authentication is enabled");
                    bioAuthentication = true;
                }
            } catch (Exception e) {
                logger.debug("Ignoring bio authentication on renew because of " + e.getMessage());
                bioAuthentication = false;
            }
        }

        final EncodedSource activationSession;
        try {
            activationSession = renewContainer(password);
        } catch (ServerOperationFailedException | ServerProtocolException | CredentialsExpiredException | ServerUnsupportedOperationException e) {
            throw e;
        } catch (ServiceException e) {
            throw new RemoteException(e.getMessage());
        }

        /**********************************************************
         * Create container and update store
         *********************************************************/
        Parameter[] ctrProps;
        Protector storeSession;
        SecureStore store;
        DataItem newContainer;
        DataItem.DataItemId[] credentialables;
        try {
            Parameter[] searchProps = new Parameter[]{
                    new Parameter("url", url.toCharArray()),
                    new Parameter("uid", userId.toCharArray())};
            credentialables = deviceStore().getDataItemIdsByParams(searchProps);

            createdAt = new Date().getTime();
            storeSession = getProtector();
            store = deviceStore();

            ctrProps = new Parameter[]{
                    new Parameter("name", containerFriendlyName.toCharArray()),
                    new Parameter("url", this.url.toCharArray()),
                    new Parameter("uid", this.userId.toCharArray()),
                    new Parameter("creationDate", StoreDataUtils.longToChars(createdAt)),
                    new Parameter("status", "INACTIVE".toCharArray())};

            /**
             * Create secure container
             */
            newContainer = store.addDataItem(this.url + "/" +
                            this.userId + "/" + createdAt,
                    ctrProps, this.url.getBytes(Charset.forName("UTF-8")), storeSession);
        } catch (Throwable t) {
            throw new InternalException(t.getMessage());
        }

        AbstractMap parsedActivationCode = activationSession.getParameters();
        if (parsedActivationCode == null) {
            throw new InternalException("No activation code");
        }
        char[] activationCode = ((String) parsedActivationCode.get("pss")).toCharArray();
        String tdsContext = (String) parsedActivationCode.get("ctx");
        String serverChannel = (String) parsedActivationCode.get("pch");
        String authPolicyId = (String) parsedActivationCode.get("pth");
        String deviceType = (String) parsedActivationCode.get("dty");
        String deviceIssuanceId = (String) parsedActivationCode.get("dir");
        String pPin = (String) parsedActivationCode.get("pin");
        if (pPin != null && !pPin.isEmpty()) {
            throw new IllegalArgumentException("'pin' was found in activation code. it should not be present.");
        }
        String version = (String) parsedActivationCode.get("ver");

        /*****************************************************************
         * When an exception happens discard passwords and the new container.
         *****************************************************************/
        boolean provisioned = false;
        try {
            /**
             * Renewal parameters
             */
            Parameter[] p = {
                    new Parameter("protocolVersion", (version == null ? "v8" : version).toCharArray()),
                    new Parameter("serverURL", url != null ? url.toCharArray() : null),
                    new Parameter("serverDomain", null),
                    new Parameter("serverChannel", (serverChannel == null ? "CH_TDSPROV" : serverChannel).toCharArray()),
                    new Parameter("tdsContext", tdsContext != null ? tdsContext.toCharArray() : null)};

            String serverSubjectDn;
            byte[] server_public_key_encoded;
            try {
                serverSubjectDn = getStream(url).getSslSettings().getSubjectDn();
                server_public_key_encoded = getStream(url).getSslSettings().getCertificate();
            } catch (Throwable t) {
                throw new InternalException(t.getMessage());
            }

            ClientSession gr = new ClientSession(context, p, config);

            Parameter[] sign_params = {
                    new Parameter("userId", userId != null ? userId.toCharArray() : null),
                    new Parameter("authPolicyId", authPolicyId != null ? authPolicyId.toCharArray() : "AT_TDSOOB".toCharArray()),
                    new Parameter("secret", null),
                    new Parameter("deviceid", null),
                    new Parameter("pss", activationCode != null ? Arrays.copyOf(activationCode, activationCode.length) : null),
                    new Parameter("sessionId", activationSession.getAccessToken().toCharArray()),
                    new Parameter("expires_in", StoreDataUtils.longToChars(activationSession.getExpiresIn())),
                    ParameterUtils.createParameter("serverSubjectKeyId", server_public_key_encoded),
                    new Parameter("serverSubjectDn", serverSubjectDn.toCharArray()),
                    new Parameter("deviceIssuanceID", deviceIssuanceId.toCharArray())};

            gr.openSession(sign_params);

            Parameter[] sign_params1 = {
                    new Parameter("sigPassword", password_),
                    new Parameter("txProtectionPassword", password),
                    new Parameter("secret", null),
                    new Parameter("pss", activationCode != null ? Arrays.copyOf(activationCode, activationCode.length) : null)};
            Parameter[] param2 = {
                    new Parameter("tdsAuthPolicyId", "AT_TDS".toCharArray()),
                    new Parameter("deviceTypeCode", deviceType != null ? deviceType.toCharArray() : "DT_TDSV4".toCharArray()),
                    new Parameter("userId", userId != null ? userId.toCharArray() : null),
                    new Parameter("deviceFriendlyName", device_friendly_name),
                    new Parameter("containerFriendlyName", containerFriendlyName.toCharArray()),
                    new Parameter("creationDate", StoreDataUtils.longToChars(createdAt)),
                    new Parameter("serialNumber", getDeviceInfo("devicesn")),
                    new Parameter("enableBioAuthentication", String.valueOf(bioAuthentication).toCharArray()),
                    new Parameter("containerId", newContainer.getItemId().getId().toCharArray()),
                    new Parameter("pushid", pushId.toCharArray()),
                    new Parameter("passwordPolicyValidation", StoreDataUtils.longToChars(0L)),
                    new Parameter("deviceid", null)};
            provisioned = gr.synchronize("softtoken", sign_params1, param2, listener);

            if (!provisioned) {
                throw new InternalException("Synchronization failed");
            }

            gr.closeSession();
            String containerStoreName = "hid_" + newContainer.getItemId().getId();

            /* get the expiry and renewal dates */
            Parameter[] updatedProps;
            try {
                expiresAt = StoreDataUtils.parseLongValue(readSecureData(context, containerStoreName, "PROPERTY_expiryDate"));
                refreshedAt = StoreDataUtils.parseLongValue(readSecureData(context, containerStoreName, "PROPERTY_renewalDate"));
                Parameter[] withExpiry = ParameterUtils.addParameter(ctrProps, new Parameter("expiryDate", StoreDataUtils.longToChars(expiresAt)));
                updatedProps = ParameterUtils.addParameter(withExpiry, new Parameter("renewalDate", StoreDataUtils.longToChars(refreshedAt)));
                newContainer.setParams(updatedProps);
                store.updateDataItem(newContainer, storeSession);
            } catch (Throwable t) {
                logger.error("SecureDataNotFound: No expiryDate Found!");
                throw new InternalException(t.getMessage());
            }

            type = Integer.valueOf(newContainer.getItemId().getId());
            license = containerStoreName;

            // Remove the containers that were active before the renewal
            if (credentialables != null) {
                try {
                    if (credentialables.length != 0) {
                        for (DataItem.DataItemId credentialable : credentialables) {
                            char[] status = (char[]) ParameterUtils.getValue(store.getDataItem(credentialable, storeSession).getParams(), "status");
                            if (new String(status).equalsIgnoreCase("ACTIVE")) {
                                deleteContainer(credentialable, store);
                            }
                        }
                    }
                } catch (Throwable t) {
                    throw new InternalException(t.getMessage());
                }
            }

            if (updatedProps != null) {
                try {
                    updatedProps = ParameterUtils.addParameter(updatedProps, new Parameter("status", "ACTIVE".toCharArray()));
                    newContainer.setParams(updatedProps);
                    store.updateDataItem(newContainer, storeSession);
                } catch (Throwable t) {
                    throw new InternalException(t.getMessage());
                }
            }

            /* restore the policy entries of the new container */
            try {
                final SecureStore secData = KeyStoreManager.getPersistentKey(context, containerStoreName);
                final Policy[] entries = secData.findPolicies(new Parameter[]{
                        ParameterUtils.createParameter("containerPolicy", "containerPolicy")});

                if (entries.length > 0) {
                    final Policy entry = entries[0];
                    if (entry instanceof com.fennevio.ia.internal.PasswordPolicy) {
                        logger.debug("Restore policy entries");
                        final com.fennevio.ia.internal.PasswordPolicy caPolicy = (com.fennevio.ia.internal.PasswordPolicy) entry;

                        // Unlocked (no failed tries) and not expired (no change required, its age
                        // starting now)
                        caPolicy.getLockPolicy().setParameters(ParameterUtils.addParameter(caPolicy.getLockPolicy().getParameters(),
                                new Parameter("LockTriesCounter", StoreDataUtils.longToChars(0))));
                        caPolicy.setChangePwdBeforeFirstUse(false);
                        caPolicy.setCurAge();
                        secData.setPolicyParams(caPolicy.getPolicyId(), caPolicy.getParameters(),
                                caPolicy.getLockPolicy().getParameters());

                    } else if (entry instanceof BioPasswordPolicy) {
                        logger.debug("Restore policy entries for bio");
                        final BioPasswordPolicy bioPolicy = (BioPasswordPolicy) entry;

                        if (bioAuthentication && bioPolicy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.BIOPASSWORD.name())) {
                            logger.debug("restore bio authentication");
                            bioPolicy.setPassword(password_);
                        }
                        bioPolicy.getLockPolicy().setParameters(ParameterUtils.addParameter(bioPolicy.getLockPolicy().getParameters(),
                                new Parameter("LockTriesCounter", StoreDataUtils.longToChars(0))));
                        bioPolicy.setChangePwdBeforeFirstUse(false);
                        bioPolicy.setCurAge();
                        secData.setPolicyParams(bioPolicy.getPolicyId(), bioPolicy.getParameters(),
                                bioPolicy.getLockPolicy().getParameters());
                    }
                } else {
                    logger.error("Cannot found container policy");
                }

            } catch (Throwable t) {
                throw new IllegalArgumentException(t.getMessage(), t);
            }

            containerPolicy = null;
        } catch (InvalidParameterException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (ClientException e) {
            throw new InternalException(e.getMessage());
        } catch (UnsafeDeviceException e) {
            throw e;
        } catch (UnsupportedDeviceException e) {
            throw e;
        } catch (SyncException | ServerAuthenticationException e) {
            throw new InternalException(e.getMessage());
        } finally {
            if (null != password_) {
                Arrays.fill(password_, ' ');
            }
            if (null != activationCode) {
                Arrays.fill(activationCode, ' ');
            }
            if (null != storeSession) {
                ProtectorFactory.clean("hid_device");
            }
            if (!provisioned && newContainer != null) {
                try {
                    deleteContainer(newContainer.getItemId(), store);
                } catch (Exception e) {
                    // best-effort removal of the unfinished container
                }
            }
        }

        logger.debug("--< in {} ms.", System.currentTimeMillis() - start);
    }

    @Override
    public char[][] retrieveTransactionsIds(char[] password, Parameter[] filter) throws RemoteException, InternalException,
            FingerprintAuthenticationRequiredException {
        logger.info("--> name =" + name);
        long start = System.currentTimeMillis();
        // Offline containers never contact the server, so transactions cannot be listed.
        if (isOffline()) {
            logger.debug("No transaction possible for offline OTP");
            throw new RemoteException("No transaction possible for offline OTP");
        }

        // ParamCHeck
        try {

            Vector<CharSequence> errors = new Vector<>(0);

            // Both checks run before the lock is taken, so invalid input fails fast as
            // IllegalArgumentException without blocking other containers.
            InputValidator.checkParameters(this.status, filter, errors, null, null, true);

            // The password must be 1 to 1000 characters from the PASSWORD character set.
            InputValidator.checkValue(this.status, "password", password, CertifiedKeyPair.keyApplication, 1, 1000, true);

        } catch (ValidationException x) {
            throw new IllegalArgumentException(x.getMessage(), x);
        }

        // Starts as an empty 0 by 0 array. It is always replaced by the fetch result unless the
        // fetch throws.
        char[][] txIds = (char[][]) Array.newInstance(char.class, (int) 0, (int) 0);
        synchronized (ContainerImpl.lock) {
            logger.debug("Retrieve pending transactions");

            try {
                txIds = this.parseTransactionIds(password, filter);
            } catch (ServiceException x) {
                // Only the message is kept; the ManagementException cause is not chained.
                throw new RemoteException(x.getMessage());
            }

        }

        logger.debug("--< in {} ms.", System.currentTimeMillis() - start);
        return txIds;
    }

    /**
     * Set the connection configuration of the container.
     * 
     * @param connectionConfiguration
     *            The connection configuration to use.
     */
    @Override
    public void setConnectionConfiguration(ConnectionConfiguration config) {
        logger.info("-->");
        long start = System.currentTimeMillis();
        InputValidator.checkConnectionConfiguration(config);
        this.config = config;
        // The cached protocol object is cleared so it is not reused with the previous
        // configuration.
        this.stream = null;
        logger.debug("--< in {} ms.", System.currentTimeMillis() - start);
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
        logger.info("-->");
        long start = System.currentTimeMillis();
        if (newName == null) {
            throw new IllegalArgumentException("New container name cannot be null");
        }

        // The load, compare and save happen under the shared lock so two renames cannot
        // interleave.
        synchronized (ContainerImpl.lock) {
            try {
                Protector privateData = this.getProtector();
                DataItem pkcs12 = this.deviceStore().getDataItem(new DataItem.DataItemId(this.type),
                        privateData);

                Parameter[] attributes = pkcs12.getParams();

                // Just change the name in container if different!
                if (!String.valueOf((char[]) ParameterUtils.getValue(attributes, "name")).equals(newName)) {
                    attributes = ParameterUtils.addParameter(attributes, new Parameter("name", newName.toCharArray()));
                    pkcs12.setParams(attributes);
                    this.deviceStore().updateDataItem(pkcs12, privateData);

                    // The in-memory name changes only after the save succeeds, so a failed save
                    // leaves it matching the stored value.
                    this.name = newName;
                }

            } catch (SecureDataNotFoundException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (RequiredParameterException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (InternalErrorException x) {
                throw new InternalException(x.getMessage());
            } catch (UnsupportedDeviceException x) {
                throw new UnsupportedDeviceException(x.getMessage());
            } catch (WipedKeyStoreException x) {
                throw new LostCredentialsException(x.getMessage());
            } catch (ContainerException x) {
                throw new InternalException(x.getMessage());
            } catch (AuthenticationException |
                    InvalidPasswordException |
                    FingerprintAuthenticationRequiredException |
                    com.fennevio.ia.internal.FingerprintNotEnrolledException x) {
                throw new InternalException(x.getMessage());
            } catch (ProtectionPolicyNotEnabledException x) {
                throw new InternalException(x.getMessage());
            }
        }

        logger.debug("--< in {} ms.", System.currentTimeMillis() - start);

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
        logger.info("--> param=" + param);
        long start = System.currentTimeMillis();

        // ParamCHeck
        try {
            // "transactionURI" is reserved and cannot be set through this method.
            List<CharSequence> forbiddenKeys = new Vector<>(6);
            forbiddenKeys.add("transactionURI");

            InputValidator.checkNotReserved(this.status, param, forbiddenKeys);

            // A non-empty value must be 1 to 1024 characters from the PROPERTY_VALUE character
            // set.
            InputValidator.checkValue(this.status, "Property value", value, CertifiedKeyPair.keyValueOf, 1, 1024, true);
        } catch (ValidationException x) {
            throw new IllegalArgumentException(x.getMessage(), x);
        }

        synchronized (ContainerImpl.lock) {
            try {

                // Properties are keyed by a prefixed name. For example, param "color" is stored
                // under "PROPERTY_color".
                String cid = "PROPERTY_" + param;

                // Load all properties matching cid
                DataItem.DataItemId[] encryptedPropertyChunks = this.containerHandle().getDataItemIds(cid);

                // Only the first matching entry is deleted. The delete happens before the create,
                // so if the create below fails, the old value is gone and nothing replaces it.
                if (encryptedPropertyChunks != null && encryptedPropertyChunks.length > 0) {
                    // only one property element is allowed
                    this.containerHandle().deleteDataItem(encryptedPropertyChunks[0]);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Removed existing property " + param);
                    }
                }
                // store the new value unless it is null or empty
                if (value != null && !StoreDataUtils.isEmpty(value)) {
                    Protector pk = ProtectorFactory.getDefault(this.context, this.license);
                    this.containerHandle().addDataItem(cid, null, StoreDataUtils.charsToBytes(value), pk);

                    if (logger.isDebugEnabled()) {
                        logger.debug("Add Property " + param + " = " + new String(value));
                    }
                }
            } catch (RequiredParameterException x) {
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (InternalErrorException x) {
                throw new InternalException();
            } catch (UnsupportedDeviceException x) {
                throw new UnsupportedDeviceException(x.getMessage());
            } catch (WipedKeyStoreException x) {
                throw new LostCredentialsException(x.getMessage());
            } catch (SecureDataNotFoundException x) {
                logger.error("Unable to find property value: " + x.toString());
                throw new IllegalArgumentException(x.getMessage(), x);
            } catch (AuthenticationException |
                    InvalidPasswordException |
                    FingerprintAuthenticationRequiredException |
                    com.fennevio.ia.internal.FingerprintNotEnrolledException |
                    ProtectionPolicyNotEnabledException x) {
                throw new InternalException(x.getMessage());
            } catch (ContainerException | PolicyStoreException x) {
                throw new InternalException(x.getMessage());
            }
        }

        logger.debug("--< in {} ms.", System.currentTimeMillis() - start);
    }

    public final boolean isOffline() {
        return this.offline;
    }

    /**
     * Tells the server this container is being deleted. The password unlocks the stored secret key
     * used to secure the request. Protocol versions below v6 skip the call silently.
     */
    protected final void notifyContainerDeletion(final Role reason, String ruleId, final char[] password)
            throws RemoteException, AuthenticationException, PasswordExpiredException, ServiceException {

        logger.debug("-->");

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
            protocolVersion = readVersion();
            logger.debug("Using protocol version " + protocolVersion);

            // A version older than v6 returns without error. Callers cannot tell from this method
            // whether the server was notified.
            if (VersionUtils.compare(protocolVersion,
                    "v6") == -1) {
                logger.debug("Notify server it's only supported for V6+");
                return;
            }
            // collect all needed information
            AndroidDeviceInfoProvider dsClient = new AndroidDeviceInfoProvider(context);
            os = dsClient.getValue("os");
            osVersion = dsClient.getValue("osversion");
            deviceId = getDeviceInfo("deviceid");
            deviceSn = getDeviceInfo("devicesn");
            deviceName = getDeviceInfo("devicename");
            keystore = dsClient.getValue("keystore");
            manufacturer = dsClient.getValue("manufacturer");
            model = dsClient.getValue("model");
            isRooted = dsClient.getValue("isrooted");
            fingerprintCapable = dsClient.getValue("fingerprintcapable");
            deviceLocale = dsClient.getValue("devicelocale");
            manufacturer = dsClient.getValue("manufacturer");

        } catch (final Throwable e) {
            logger.error("<-- ManagementException: " + e.toString());
            throw new ServiceException(e);
        }

        // set the authentication attributes, and the User request
        final Map<String, Object> authnData = new JsonMap();
        authnData.put("action", "deletecontainer");
        authnData.put("ver", protocolVersion);
        authnData.put("id", new String(deviceId));
        authnData.put("reason", reason.key);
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
        // The int id is sent as a decimal string, so 42 becomes "42".
        containerinfo.put("containerid", Long
                .toString(this.type));
        containerinfo.put("containerfriendlyname", this.name);

        // The final nesting is req.authnData.deviceinfo.containerinfo.
        deviceInfo.put("containerinfo", containerinfo);
        authnData.put("deviceinfo", deviceInfo);

        // build the main request map
        final JsonMap req = new JsonMap();
        req.put("authnData", authnData);

        logger.debug("deviceDeletationResponse: " + String.valueOf(authnData));

        // key to secure the request: the stored key data, or a freshly generated AES key as fallback
        Key secretKey = null;
        SecretKeyData key = null;
        char[] keyChannelPassword = null;
        char[] keyAuthenticationPolicy = null;
        // The stored key also supplies the channel password and authentication policy used by send
        // below.
        try {
            key = this.loadSecretKey(password);

            final Parameter[] resp = key.getParams();

            keyChannelPassword = (char[]) ParameterUtils.getValue(resp, "KeyChannel");

            keyAuthenticationPolicy = (char[]) ParameterUtils.getValue(resp, "KeyAuthenticationPolicy");

            secretKey = key.getKey();

        } catch (final Throwable e) {
            // If the stored key cannot be loaded for any reason, including a wrong password, a new
            // AES key is generated instead. The channel password and policy then stay null.
            final KeyGenerator kgen;
            try {
                kgen = KeyGenerator.getInstance("AES", CryptoProvider.providerName);
                kgen.init(512);
                secretKey = kgen.generateKey();
            } catch (final Throwable e2) {
                logger.error("<-- ManagementException: Keygeneration failure: " + e2.toString());
                throw new ServiceException(e2);
            }

        }

        String encryptedMessage;
        try {
            // From v5 onward, the newer encryptor is used, with the protocol version and a secure
            // random source.
            if (VersionUtils.compare(protocolVersion,
                    "v5") >= 0) {

                final Map<String, Object> properties = new HashMap<>();
                properties.put("version", protocolVersion);

                encryptedMessage =
                        MessageCrypto.encrypt(req, secretKey.getEncoded(),
                                properties, this.getEntropy());
            } else {
                encryptedMessage = MessageCrypto.encrypt(req, secretKey.getEncoded(), null);
            }
        } catch (final Throwable e) {
            logger.error("<-- ManagementException: Message encryption failed", e);
            // The key is wiped on every early exit, because the exceptions thrown here leave the
            // method before the later finally block.
            if (key != null) {
                key.clear();
            }
            throw new ServiceException("Unable to encrypt request");
        }

        String authnRespStr;
        try {
            // get the response to the user request
            final AuthSession restProtocol = getStream(this.url);
            authnRespStr =
                    restProtocol.signSynchronous(encryptedMessage, String.valueOf(deviceId),
                            keyAuthenticationPolicy != null ? String.valueOf(keyAuthenticationPolicy) : null,
                            keyChannelPassword, true);
        } catch (final IOException e) {
            logger.error("<-- RemoteException: ", e);
            if (key != null) {
                key.clear();
            }
            throw new RemoteException(e.getMessage());
        } catch (final Throwable e) {
            logger.error("<-- Throwable: ", e);
            if (key != null) {
                key.clear();
            }
            throw new ServiceException("ManagementException: " + String.valueOf(e));
        }

        // This block's own ManagementExceptions are caught by the Throwable handler below and
        // rethrown with a "parse response failure" prefix.
        try {
            if (authnRespStr == null) {
                throw new ServiceException("Response is null");
            }

            // needs to parse response
            final JsonParser2 msgparser = new JsonParser2(1984);
            final JsonMap jsonMessage =
                    (JsonMap) msgparser.parse(authnRespStr);

            // get context
            final AbstractMap authnAttr =
                    (JsonMap) jsonMessage.get("context");
            if (authnAttr == null) {
                throw new ServiceException("context is null");
            }

            if (!authnAttr.containsKey("authnResponse")) {
                throw new ServiceException("authnResponse is empty");
            }

            // get authnResponse
            final AbstractMap authnData1 =
                    MessageCrypto.decodePlain((String) authnAttr.get("authnResponse"));
            if (!authnData1.containsKey("response")) {
                throw new ServiceException("Response is empty");
            }

            // get response
            String response = (String) authnData1.get("response");
            logger.debug("Device deletation response: " + String.valueOf(response));

            // Only the exact string "1" counts as a successful deletion. Any other value,
            // including a missing reason, is a failure.
            if (!response.equals("1")) {
                logger.debug("Cannot delete device from server");
                throw new ServiceException(
                        "Cannot delete device from server");
            } else {
                logger.debug("Device has been deleted from the server");
            }

            // get reason
            if (authnData1.containsKey("reason")) {
                logger
                        .debug("Server reason: " + String.valueOf((String) authnData1.get("reason")));
            }
        } catch (final Throwable e) {
            logger.error("<--  parse response failure: " + e.toString());
            if (key != null) {
                key.clear();
            }
            throw new ServiceException(
                    "parse response failure: " + String.valueOf(e));
        } finally {
            // Wipes the key on both success and failure of parsing. On failure, the catch block
            // has already wiped it once.
            if (key != null) {
                key.clear();
            }
        }

        logger.info("notify server delete OK");
        logger.debug("--<");
    }

    /**
     * Sends an encrypted "appupdate" request carrying device and container info. Only "pushid" and
     * "devicename" are accepted. Invalid input surfaces as IllegalArgumentException, and failures
     * while gathering device info, generating a key or encrypting surface as RemoteException.
     */
    public final void updateDeviceProperty(String name, char[] value, char[] secret, Parameter[] customizationAttributes) throws RemoteException,
            AuthenticationException, UnsupportedDeviceException,
            InternalException, LostCredentialsException, FingerprintAuthenticationRequiredException,
            ServerOperationFailedException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("--> name =" + name);
        }
        // Offline containers return without sending anything and without signalling an error.
        if (isOffline()) {
            LOG.debug(" update is not available for offline container.");
            return;
        }
        try {
            Vector<CharSequence> errors = new Vector<CharSequence>(0);

            // Validation runs before taking the lock, so bad input fails without waiting behind
            // other updates.
            InputValidator.checkParameters(status, customizationAttributes, errors, null, null, true);
            if ("pushid".equals(name) && value != null) {
                InputValidator.checkValue(status, name, value, "^([A-Za-z0-9\\-_:])*$", 1, 2048, true);
            }
            // Any name other than the two listed is rejected here, before a request is built.
            InputValidator.checkName(status, name, Arrays.<CharSequence>asList("pushid", "devicename"));
        } catch (ValidationException ex) {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }

        // LOCK is static, so updates from all containers run one at a time, not just updates on
        // this instance.
        synchronized (lock) {

            LOG.debug("Update " + name);
            LOG.debug("-->");
            SecretKeyData ph = null;
            try {
                String protocolVersion = null;
                char[] os = null;
                char[] osVersion = null;
                char[] deviceId = null;
                char[] deviceSN = null;
                char[] keyStore = null;
                char[] locale = null;
                // Any failure while collecting device info becomes a ManagementException, which
                // the outer catch reports as RemoteException.
                try {
                    protocolVersion = readVersion();
                    LOG.debug("Using protocol version " + protocolVersion);

                    AndroidDeviceInfoProvider dmp = new AndroidDeviceInfoProvider(context);
                    os = dmp.getValue("os");
                    osVersion = dmp.getValue("osversion");
                    locale = dmp.getValue("devicelocale");

                    deviceId = getDeviceInfo("deviceid");
                    deviceSN = getDeviceInfo("devicesn");
                    keyStore = dmp.getValue("keystore");

                } catch (Throwable t) {
                    LOG.error("<-- ManagementException: Cannot find os version from DeviceInfo: " + t.toString());
                    throw new ServiceException(t);
                }

                Map<String, Object> json = new JsonMap();
                json.put("action", "appupdate");
                json.put("ver", protocolVersion);
                json.put("cver", VersionUtils.getVersion(getClass(), "ac-txsign-android"));
                Map<String, Object> deviceInfo = new JsonMap();
                deviceInfo.put("id", new String(deviceId));
                deviceInfo.put("os", new String(os));
                deviceInfo.put("osver", new String(osVersion));

                // The value is sent only for the property being updated; the other properties are
                // always sent.
                if ("pushid".equals(name)) {
                    String pushIdVal = value == null ? "" : new String(value);
                    if (pushIdVal.isEmpty()) {
                        LOG.debug("push id is empty or null , use fake pushId");
                        pushIdVal = "0000000000000000000000000000000000000000000";
                    }
                    deviceInfo.put("pushid", pushIdVal);
                }
                deviceInfo.put("devicesn", new String(deviceSN));
                if ("devicename".equals(name)) {
                    deviceInfo.put("devicefriendlyname", new String(value));
                }
                deviceInfo.put("keystore", new String(keyStore));
                deviceInfo.put("locale", new String(locale));
                Map<String, Object> containerInfo = new JsonMap();

                containerInfo.put("containerid", Long.toString(type));
                containerInfo.put("containerfriendlyname", this.name);

                deviceInfo.put("containerinfo", containerInfo);
                json.put("deviceinfo", deviceInfo);

                JsonMap jsonAuthn = new JsonMap();
                jsonAuthn.put("authnData", json);

                char[] keyChannel = null;
                char[] keyAuthnPolicy = null;
                Key appKey;
                // fall back to a freshly generated key when the stored key data cannot be used
                try {
                    ph = loadSecretKey(secret);
                    Parameter[] bes = ph.getParams();
                    keyChannel = (char[]) ParameterUtils.getValue(bes, "KeyChannel");
                    keyAuthnPolicy = (char[]) ParameterUtils.getValue(bes, "KeyAuthenticationPolicy");
                    appKey = ph.getKey();
                } catch (Throwable t) {
                    // Credential and fingerprint failures are passed on to the caller rather than
                    // falling back to a generated key.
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
                        keyGen = KeyGenerator.getInstance("AES", CryptoProvider.providerName);
                        keyGen.init(512);
                        appKey = keyGen.generateKey();
                    } catch (Throwable tt) {
                        LOG.error("<-- ManagementException: Keygeneration failure: " + tt.toString());
                        throw new ServiceException(tt);
                    }
                }
                String requestContent = null;
                try {

                    // Version v5 and later use MessageCrypto with a header carrying the version;
                    // older servers get the legacy format.
                    if (VersionUtils.compare(protocolVersion, "v5") >= 0) {
                        Map<String, Object> header = new HashMap<String, Object>();
                        header.put("version", protocolVersion);
                        requestContent = MessageCrypto.encrypt(jsonAuthn, appKey.getEncoded(), header, getEntropy());
                    } else {
                        requestContent = MessageCrypto.encrypt(jsonAuthn, appKey.getEncoded(), null);
                    }

                } catch (Throwable t) {
                    LOG.error("<-- ManagementException: Message encryption failed", t);
                    // Stored key data is cleared on each failure path before throwing, so it is
                    // not kept after the request is abandoned.
                    if (ph != null) {
                        ph.clear();
                    }
                    throw new ServiceException("Unable to encrypt request");
                }
                String responseString = null;
                try {
                    // Any transport failure becomes RemoteException carrying only the message.
                    responseString = getStream(url).signSynchronous(requestContent, String.valueOf(deviceId), keyAuthnPolicy != null ? String.valueOf(keyAuthnPolicy) : null, keyChannel,
                            true);
                } catch (Throwable t) {
                    LOG.error("<-- RemoteException", t);
                    if (ph != null) {
                        ph.clear();
                    }
                    throw new RemoteException(t.getMessage());
                }

                try {

                    JsonParser2 parser = new JsonParser2(1984);

                    JsonMap jsonResponse = (JsonMap) parser.parse(responseString);

                    JsonMap ctx = (JsonMap) jsonResponse.get("context");
                    if (ctx != null) {

                        // A version returned by the server replaces the stored protocol version,
                        // so later requests use it.
                        if (ctx.containsKey("ver")) {
                            String serverVersionStr = (String) ctx.get("ver");
                            updateProtocolVersion(serverVersionStr);
                        }

                        // The customization is decrypted with the same application key that
                        // encrypted the request.
                        if (ctx.containsKey("containercustomization")) {
                            String cc = (String) ctx.get("containercustomization");
                            String appcustomization = (String) MessageCrypto.decrypt(cc, appKey.getEncoded(),
                                    new HashSet<>(), getEntropy()).get("appcustomization");
                            if (appcustomization != null) {
                                // compare with the stored app customization and update it if it changed
                                SecureStore sTokenStorage = KeyStoreManager.getPersistentKey(context, license);
                                Protector ia = ProtectorFactory.getDefault(context, license);
                                DataItem.DataItemId[] os1;
                                // The first customization received is added as a new entry; after
                                // that only the first matching entry is read and updated.
                                if ((os1 = sTokenStorage.getDataItemIds("PROPERTY_appcustomization")) == null
                                        || os1.length == 0) {
                                    LOG.debug("No app customization found, update with new one");
                                    char[] newChars = appcustomization.toCharArray();
                                    // save it
                                    sTokenStorage.addDataItem("PROPERTY_appcustomization", null, StoreDataUtils.charsToBytes(newChars), ia);
                                    LOG.info("App customization has been added");
                                } else {
                                    DataItem info = sTokenStorage.getDataItem(os1[0], ia);

                                    // Storage is written only when the value differs from what is
                                    // stored.
                                    if (!appcustomization.equals(String.valueOf(StoreDataUtils.bytesToChars(info.getData())))) {
                                        LOG.info("App customization has changed, update with new one");
                                        // App Customization has changed, save the new value
                                        char[] newCC = appcustomization.toCharArray();

                                        info.setData(StoreDataUtils.charsToBytes(newCC));
                                        sTokenStorage.updateDataItem(info, ia);
                                        LOG.info("App customization has been updated");
                                    } else {
                                        LOG.debug("App customization has not changed");
                                    }
                                }

                            } else {
                                LOG.debug("App customization not specified in response, skip update");

                            }
                        }
                    }

                } catch (FingerprintAuthenticationRequiredException t) {
                    throw new FingerprintAuthenticationRequiredException(t.getMessage());
                } catch (Throwable t) {
                    throw new InternalException(t.getMessage());
                } finally {
                    if (ph != null) {
                        ph.clear();
                    }
                }

                LOG.info("PushId Update OK");
                LOG.debug("--<");
            } catch (ServiceException t) {
                throw new RemoteException(t.getMessage());
            }
        }
        LOG.debug("--<");
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public com.fennevio.ia.service.transaction.Key addKey(KeySpec keySpec, ProtectionPolicy protectionPolicy, char[] cArr)
            throws InternalException, UnsupportedDeviceException, LostCredentialsException,
            AuthenticationException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
            PasswordRequiredException, PasswordExpiredException {
        LOG.trace("-->");
        long currentTimeMillis = System.currentTimeMillis();
        try {
            try {
                try {
                    try {
                        // This runs before the length checks below, since calling toCharArray on a
                        // null label or usage would fail first.
                        if (StoreDataUtils.isEmpty(keySpec.getLabel()) || StoreDataUtils.isEmpty(keySpec.getUsage())) {
                            throw new IllegalArgumentException("Label and usage cannot be null or empty");
                        }
                        // Label and usage must each be 1 to 128 characters.
                        InputValidator.checkValue(status, "label", keySpec.getLabel().toCharArray(), CertifiedKeyPair.keyValueOf, 1, 128, false);
                        InputValidator.checkValue(status, "usage", keySpec.getUsage().toCharArray(), CertifiedKeyPair.keyValueOf, 1, 128, false);
                        try {
                            // The password is checked under its own rule set; a rejection surfaces
                            // as IllegalArgumentException.
                            InputValidator.checkValue(status, "password", cArr, CertifiedKeyPair.keyApplication, 1, 128, true);
                        } catch (ValidationException e) {
                            throw new IllegalArgumentException(e.getMessage(), e);
                        }
                        // Only "jwk" is accepted, in any letter case; every other format reaches
                        // the throw below.
                        if (keySpec.getFormat().equalsIgnoreCase("jwk")) {
                            if (protectionPolicy == null || protectionPolicy.getId() == null) {
                                throw new IllegalArgumentException("Protection policy cannot be null");
                            }
                            Policy.PolicyId policyRef = new Policy.PolicyId(Long.valueOf(protectionPolicy.getId().getId()).longValue());
                            Policy resolve = new DLSet(context, license).readPolicy(policyRef);
                            // The key is a JWK; its raw AES bytes are held in the "k" member
                            JsonMap jsonMap = (JsonMap) new JsonParser2(1984).parse(new String(keySpec.getKeyEncoded(), "UTF-8"));
                            String str = (String) jsonMap.get("k");
                            byte[] decode = new DERBitString(str).toBytes();
                            SecretKeySpec secretKeySpec = new SecretKeySpec(decode, "AES");
                            ArrayList arrayList = new ArrayList();
                            // The stored key is marked extractable, AES, in raw form.
                            arrayList.add(ParameterUtils.createParameter("KeyExtractable", Integer.valueOf(1)));
                            arrayList.add(ParameterUtils.createParameter("KeyAlgorithm", "AES"));
                            arrayList.add(ParameterUtils.createParameter("KeyFormat", "RAW"));
                            // The caller's password is passed through so that the policy resolved
                            // above can protect the new key.
                            SecretKeyData createKey = storeKey(keySpec.getLabel(), keySpec.getUsage().toCharArray(), secretKeySpec, arrayList, resolve, cArr);
                            // The returned key wraps the id of the stored entry, not the secret
                            // bytes.
                            return new ASN1Integer(context, license, createKey.getItemId());
                        }
                        throw new IllegalArgumentException("Format of the key should be specified as jwk");
                    } catch (ItemNotFoundException e) {
                        throw new InternalException(e.getMessage());
                    } catch (RequiredParameterException e) {
                        throw new IllegalArgumentException(e.getMessage(), e);
                    } catch (InternalErrorException e) {
                        throw new InternalException(e.getMessage());
                    } catch (ContainerException e) {
                        throw new IllegalArgumentException(e.getMessage(), e);
                    } catch (UnsupportedDeviceException e) {
                        throw new UnsupportedDeviceException(e.getMessage());
                    } catch (KeyStoreAccessException e) {
                        throw new IllegalArgumentException(e.getMessage(), e);
                    } catch (WipedKeyStoreException e) {
                        throw new LostCredentialsException(e.getMessage());
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalArgumentException("key in KeySpec is not encoded with UTF-8", e);
                    } catch (ParseException3 e) {
                        throw new IllegalArgumentException(e.getMessage(), e);
                    }
                } catch (ValidationException e) {
                    throw new IllegalArgumentException(e.getMessage(), e);
                }
            } catch (AuthenticationException e) {
                throw new AuthenticationException(e.getMessage());
            } catch (InvalidPasswordException e) {
                throw new InternalException(e.getMessage());
            } catch (FingerprintAuthenticationRequiredException e) {
                throw new FingerprintAuthenticationRequiredException(e.getMessage());
            } catch (com.fennevio.ia.internal.FingerprintNotEnrolledException e) {
                throw new FingerprintNotEnrolledException(e.getMessage());
            } catch (ProtectionPolicyNotEnabledException e) {
                throw new PasswordRequiredException(e.getMessage());
            }
        } finally {
            // This runs on every exit, so the duration is logged for failed calls too.
            LOG.info("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        }
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // Containers are ordered by creation date, oldest first. A non-Container argument causes a
        // ClassCastException.
        return getCreationDate().compareTo(((Container) obj).getCreationDate());
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public boolean deleteKey(KeyId keyId, Parameter[] parameterArr) throws NotImplementedException {
        // Keys cannot be removed through this container; every call throws.
        throw new NotImplementedException();
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public com.fennevio.ia.service.transaction.Key[] findKeys(Parameter[] parameterArr) throws LostCredentialsException, InternalException, UnsupportedDeviceException {
        KeyId[] keyIds;
        LOG.trace("-->");
        long currentTimeMillis = System.currentTimeMillis();
        LOG.info("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        // Only these four names are valid search parameters. Any other name fails validation and
        // becomes IllegalArgumentException.
        Vector vector = new Vector(4);
        vector.add("KeyCreationDate");
        vector.add("KeyExpiryDate");
        vector.add("KeyLabel");
        vector.add("KeyUsage");
        try {
            InputValidator.checkParameters(status, parameterArr, vector, null, null, false);
        } catch (ValidationException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        ArrayList arrayList = new ArrayList();
        // The lock is static, so key searches are serialized across every container instance, not
        // just this one.
        synchronized (lock) {
            try {
                SecretKeyData.KeyItemId[] entries;
                // A label search has its own lookup; other parameters are matched as attributes
                if (parameterArr[0].getId().equalsIgnoreCase("KeyLabel")) {
                    entries = containerHandle().getKeyItemsByLabel(new String(parameterArr[0].getValue()));
                } else {
                    Parameter[] attributes = PolicyFactory.toParameterData(parameterArr);
                    entries = containerHandle().findKeyItems(attributes);
                }
                keyIds = PolicyFactory.toKeyIds(entries);
            } catch (WipedKeyStoreException e) {
                LOG.error("<-- WipedKeyStoreException: Cannot find device key", e);
                throw new LostCredentialsException("Content is not available");
            } catch (RequiredParameterException e2) {
                throw new IllegalArgumentException(e2.getMessage(), e2);
            } catch (InternalErrorException e3) {
                throw new InternalException(e3.getMessage());
            } catch (UnsupportedDeviceException e4) {
                throw new UnsupportedDeviceException(e4.getMessage());
            } catch (ContainerException e5) {
                throw new IllegalArgumentException(e5.getMessage(), e5);
            }
            // A single id that cannot be wrapped aborts the whole search; no partial result is
            // returned.
            for (KeyId keyId : keyIds) {
                try {
                    arrayList.add(new ASN1Integer(context, license, PolicyFactory.toKeyHandle(keyId)));
                } catch (InvalidKeyIdException e7) {
                    LOG.error("<-- InvalidIdentifierException: Id " + type + " is not supported", e7);
                    throw new IllegalArgumentException(e7.getMessage(), e7);
                }
            }
        }
        LOG.info("--< " + keyIds.length + " Key IDs returned in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        return (com.fennevio.ia.service.transaction.Key[]) arrayList.toArray(new com.fennevio.ia.service.transaction.Key[arrayList.size()]);
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public Date getCreationDate() {
        // The creation time is kept as epoch milliseconds. A new Date is built on each call, so
        // changing the returned object never alters this container.
        return new Date(createdAt);
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public Date getExpiryDate() {
        // The expiry time is kept as epoch milliseconds, like the creation time.
        return new Date(expiresAt);
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public int getId() {
        return type;
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public String getName() {
        return name;
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public char[] getProperty(String str) throws InternalException, UnsupportedDeviceException, LostCredentialsException {
        char[] cArr;
        LOG.trace("--> param=".concat(String.valueOf(str)));
        long currentTimeMillis = System.currentTimeMillis();
        // These are the only property names getProperty accepts; any other name is rejected before
        // storage is touched.
        Vector vector = new Vector(8);
        vector.add("transactionURI");
        vector.add("serverDomain");
        vector.add("serverChannel");
        vector.add("appcustomization");
        vector.add("devicesn");
        vector.add("deviceid");
        vector.add("provProtocolVersion");
        vector.add("creationDate");
        vector.add("expiryDate");
        vector.add("renewalDate");
        try {
            InputValidator.checkName(status, str, vector);
        } catch (ValidationException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        try {
            try {
                Protector valueOf = ProtectorFactory.getDefault(context, license);
                // Device identifiers are stored under their own name, all other properties with a prefix
                String storedName = str.equalsIgnoreCase("devicesn") || str.equalsIgnoreCase("deviceid") ? str : "PROPERTY_".concat(str);
                DataItem.DataItemId[] entries = containerHandle().getDataItemIds(storedName);
                // An undefined property yields an empty array, whereas a stored entry with no
                // value yields null.
                if (entries == null || entries.length <= 0) {
                    LOG.debug("Property " + str + " is not defined");
                    return new char[0];
                }
                // Only the first matching entry is read; any later duplicates are ignored.
                DataItem fetchMac = containerHandle().getDataItem(entries[0], valueOf);
                String shownValue = null;
                if (fetchMac != null) {
                    cArr = StoreDataUtils.bytesToChars(fetchMac.getData());
                } else {
                    cArr = null;
                }
                // The string, including the property value, is built only when debug logging is
                // on.
                if (LOG.isDebugEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Property ");
                    sb.append(str);
                    sb.append(" = ");
                    if (cArr != null) {
                        shownValue = new String(cArr);
                    }
                    sb.append(shownValue);
                    LOG.debug(sb.toString());
                }
                return cArr;
            } catch (RequiredParameterException e2) {
                throw new IllegalArgumentException(e2.getMessage(), e2);
            } catch (InternalErrorException e3) {
                throw new InternalException();
            } catch (UnsupportedDeviceException e4) {
                throw new UnsupportedDeviceException(e4.getMessage());
            } catch (ContainerException e5) {
                throw new IllegalArgumentException(e5.getMessage(), e5);
            } catch (PolicyStoreException e6) {
                throw new IllegalArgumentException(e6.getMessage(), e6);
            } catch (WipedKeyStoreException e) {
                throw new LostCredentialsException(e.getMessage());
            } catch (SecureDataNotFoundException e7) {
                LOG.warn("Unable to find property value: " + e7.toString());
                throw new IllegalArgumentException(e7.getMessage(), e7);
            } catch (AuthenticationException | InvalidPasswordException | FingerprintAuthenticationRequiredException | com.fennevio.ia.internal.FingerprintNotEnrolledException e8) {
                throw new InternalException(e8.getMessage());
            } catch (ProtectionPolicyNotEnabledException e9) {
                throw new InternalException(e9.getMessage());
            }
        } finally {
            LOG.info("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        }
    }


	@Override
	public ProtectionPolicy getProtectionPolicy() throws UnsupportedDeviceException, InternalException,
			LostCredentialsException {
		LOG.trace("-->");
		long start = System.currentTimeMillis();

		ProtectionPolicy rc;
		try {
			// An unsupported device stays UnsupportedDeviceException and a lost device key becomes
			// LostCredentialsException; every other loader failure becomes InternalException.
			rc = PolicyFactory.createPolicy(context, license, loadContainerPolicy());
		} catch (PolicyException e) {
			throw new InternalException(e.getMessage(), e);
		} catch (RequiredParameterException e) {
			throw new InternalException(e.getMessage(), e);
		} catch (InternalErrorException e) {
			throw new InternalException(e.getMessage());
		} catch (ContainerException e) {
			throw new InternalException(e.getMessage(), e);
		} catch (WipedKeyStoreException e) {
			throw new LostCredentialsException(e.getMessage());
		}

		LOG.debug("--< in {} ms.", (System.currentTimeMillis() - start));
		return rc;
	}

	@Override
	public Date getRenewalDate() {
		// getInstance holds epoch milliseconds, so zero yields the epoch itself.
		return new Date(refreshedAt);
	}

	@Override
	public String getServerURL() {
		return url;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public boolean isFIPSModeEnabled() throws InternalException {
		LOG.trace("-->");

		long start = System.currentTimeMillis();

		// The match ignores case, and this early return skips the timing log.
		if (new String(getDeviceInfo("opmode")).equalsIgnoreCase("fips_strict")) {
			return true;
		}
		LOG.debug("--< in {} ms.", (System.currentTimeMillis() - start));
		return false;
	}

	@Override
	public boolean isRenewable(char[] userPin) {
		LOG.trace("-->");
		long start = System.currentTimeMillis();

		// Offline containers are never renewable, so no PIN-based key lookup is attempted.
		if (isOffline()) {
			LOG.warn(" Renewal is not possible for offline container.");
			return false;
		}

		boolean result = false;
		try {
			SecretKeyData secretKeyData = loadSecretKey(userPin);
			final long keyExpiryDate = StoreDataUtils.parseLongValue(new ASN1Integer(context, license,
					secretKeyData.getItemId()).readAttribute("KeyExpiryDate"));

			Date currentDate = new Date();
			long timeDiff = keyExpiryDate - currentDate.getTime();

			// toSeconds truncates, so a key expiring in under a second (999 ms gives 0) counts as
			// already expired.
			long difference = TimeUnit.MILLISECONDS.toSeconds(timeDiff);

			if (difference > 0) {

				// Only when the stored version sorts below "v8" is the container's own
				// "context.ver" consulted; a missing "ver" leaves the result false.
				if (VersionUtils.compare(readVersion(), "v8") == -1) {
					String json = decodeResponse(userPin);
					JsonParser2 parser = new JsonParser2(1984);
					JsonMap map;
					map = (JsonMap) parser.parse(json);
					AbstractMap contextMap = (JsonMap) map.get("context");
					if (contextMap.containsKey("ver")) {
						final String ver_str = (String) contextMap.get("ver");

						updateProtocolVersion(ver_str);

						if (VersionUtils.compare(ver_str, "v8") >= 0) {
							result = true;
						}
					}
				} else {
					result = true;
				}
			}
		} catch (Exception e) {
			LOG.warn("Is renewable failed: " + e.getMessage());
		}

		LOG.debug("--< in {} ms.", (System.currentTimeMillis() - start));
		return result;
	}




    /**
     * Sends an encrypted "getpendingtx" request for this container and returns
     * the server response.
     *
     * @param openIdToken Open Id Token
     * @return String response from sever side.
     * @throws ServiceException
     * @throws RemoteException
     */
    private String decodeResponse(char[] openIdToken) throws ServiceException, RemoteException {
        LOG.debug("-->");

        String protVersion;
        String deviceId;
        try {
            protVersion = readVersion();
            LOG.debug("Using protocol version " + protVersion);
            deviceId = new String(getDeviceInfo("deviceid"));
        } catch (Throwable e) {
            LOG.error("<-- ManagementException: Cannot find os veqrsion from DeviceInfo: " + e.toString());
            throw new ServiceException(e);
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
        // The container id is sent as its decimal string form.
        containerinfo.put("containerid", Long.toString(this.type));

        // put containerinfo into deviceinfo
        deviceinfo.put("containerinfo", containerinfo);

        // put deviceinfo into authnData.
        authnData.put("deviceinfo", deviceinfo);

        // create json object to post
        JsonMap jValues = new JsonMap();
        jValues.put("authnData", authnData);

        char[] keyChannel = null;
        char[] keyAuthPolicy = null;
        SecretKeyData skd = null;
        Key txKey;
        try {
            skd = this.loadSecretKey(openIdToken);
            Parameter[] keys = skd.getParams();
            keyChannel = (char[]) ParameterUtils.getValue(keys, "KeyChannel");
            keyAuthPolicy = (char[]) ParameterUtils.getValue(keys, "KeyAuthenticationPolicy");
            txKey = skd.getKey();
        } catch (Throwable e) {
            // generate an ephemeral Key
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", CryptoProvider.providerName);
                generator.init(512);
                txKey = generator.generateKey();
            } catch (Throwable e1) {
                LOG.error("<-- ManagementException: Keygeneration failure: " + e1.toString());
                // The key data is cleared on each failure path before the exception is thrown.
                if (skd != null) {
                    skd.clear();
                }
                throw new ServiceException(e1);
            }
        }

        String message = null;
        try {
            // Versions at or above "v5" are encrypted with the version as additional authenticated
            // data. Older versions use the format without it.
            if (VersionUtils.compare(protVersion, "v5") >= 0) {
                Map<String, Object> aadFields = new HashMap<String, Object>();
                aadFields.put("version", protVersion);
                message = MessageCrypto.encrypt(jValues, txKey.getEncoded(), aadFields, getEntropy());
            } else {
                message = MessageCrypto.encrypt(jValues, txKey.getEncoded(), null);
            }
        } catch (Throwable e) {
            LOG.error("<-- ManagementException: Message encryption failed", e);
            if (skd != null) {
                skd.clear();
            }
            throw new ServiceException("Unable to encrypt request");
        }

        String result;
        try {
            // The client is obtained and the request is posted in one step, so any failure in
            // either is reported as RemoteException.
            result = getStream((String) null).signSynchronous(message, deviceId,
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

    private SecureStore deviceStore() throws UnsupportedDeviceException, ContainerException,
            WipedKeyStoreException {
        SecureStore device = null;
        try {
            // Every other storage lookup failure is reported as ContainerException, keeping its
            // message.
            device = KeyStoreManager.getPersistentKey(this.context, "hid_device");
        } catch (Exception e) {
            if (e instanceof UnsupportedDeviceException) {
                throw (UnsupportedDeviceException) e;
            } else if (e instanceof WipedKeyStoreException) {
                throw (WipedKeyStoreException) e;
            }
            throw new ContainerException(e.getMessage());
        }
        return device;
    }

    private Protector loadPolicyProtector(Policy containerIds, char[] openidToken)
            throws InternalErrorException, UnsupportedDeviceException, RequiredParameterException {
        try {
            return ProtectorFactory.getProtector(this.context, this.license, containerIds, openidToken);
        } catch (KeyStoreAccessException e2) {
            // A key store access failure is rethrown as InternalErrorException, keeping its message.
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
    public static char[] readSecureData(Context ctx, String containerId, String key) {
        if (LOG.isDebugEnabled())
            LOG.debug("--> key=" + key);
        // On any failure the method logs the error and returns an empty array instead of throwing.
        char[] retVal = new char[0];
        try {
            Protector params = ProtectorFactory.getDefault(ctx, containerId);
            String[] keys = new String[]{key};
            retVal = StoreDataUtils.bytesToChars(KeyStoreManager.getPersistentKey(ctx, containerId).
                    readDataItems(keys, params)[0].getData());
        } catch (Throwable e) {
            LOG.error("Cannot get internal parameter " + key + ": " + e.toString());
        }
        if (LOG.isDebugEnabled())
            LOG.debug("<-- " + key);
        return retVal;
    }

    /**
     * Removes a container: its store and its entry in the device store.
     */
    private void deleteContainer(DataItem.DataItemId id, SecureStore store) throws SecureDataNotFoundException, RequiredParameterException, InternalErrorException {
        KeyStoreManager.reset(context, "hid_" + id.getId());
        ProtectorFactory.clean("hid_" + id.getId());
        store.deleteDataItem(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }

    private char[] getDeviceInfo(String key) {
        // This instance's LICENSE field serves as the container id for the lookup.
        return ContainerImpl.readSecureData(this.context, this.license, key);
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
    final Transaction retrieveTransaction(char[] txId, char[] openidToken,
            SecretKeyData.KeyItemId skd, Parameter[] params)
            throws AuthenticationException, RemoteException, UnsupportedDeviceException, LostCredentialsException,
            InternalException, TransactionContainerInvalidException,
            TransactionExpiredException, ServerOperationFailedException {
        try {
            Vector<CharSequence> expectedKeys = new Vector<CharSequence>(1);
            try {
                // Validates the caller parameters. The transaction id and password must each be 1
                // to 1000 characters long, and a failed check is reported as
                // IllegalArgumentException.
                InputValidator.checkParameters(this.status, params, expectedKeys, null, null, true);

                // id
                InputValidator.checkValue(this.status, "TxId", txId, CertifiedKeyPair.keyValueOf,
                    1, 1000, false);

                // pass
                InputValidator.checkValue(this.status, "password", openidToken,
                    CertifiedKeyPair.keyApplication, 1, 1000, true);

            } catch (ValidationException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }

            // The lock is a static object, so only one transaction retrieval runs at a time across
            // all instances in the process.
            synchronized (lock) {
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
                // Every failure in key loading, PRNG setup or transaction id decryption is turned
                // into one of the public exceptions by the catch blocks below. The key data holder
                // is cleared on every exit path.
                try {
                    try {
                        // If the key data cannot be loaded, a freshly generated key is used so the
                        // request can still be built. The holder then stays null and nothing needs
                        // clearing.
                        keyDataHolder = loadKey(openidToken, skd);
                        key = keyDataHolder.getKey();
                    } catch (Throwable e) {
                        // generate an ephemeral Key
                        try {
                            KeyGenerator generator = KeyGenerator.getInstance("AES", CryptoProvider.providerName);
                            generator.init(512);
                            key = (Key) generator.generateKey();
                        } catch (Throwable e1) {
                            LOG.error("<-- ManagementException: Keygeneration failure: " + e1.toString());
                            throw new InternalException(e1.getMessage());
                        }
                    }

                    // If a parameter lookup fails it yields an empty array rather than an error,
                    // so the seed may be built from empty bytes.
                    byte[] devsn = String.copyValueOf(getDeviceInfo("devicesn")).getBytes();
                    byte[] svrentropy = String.copyValueOf(getDeviceInfo("serverEntropy")).getBytes();
                    // The generator is seeded from the device serial number and the server
                    // entropy. The same instance is then used to decrypt the transaction id,
                    // encrypt the request and decrypt the response, and it is handed to the
                    // returned transaction, so the order of these calls must stay the same.
                    prng = BaseProvider.getInstance().createDrbg(devsn, svrentropy);

                    // Only these fields are accepted when the transaction id payload is decrypted.
                    Set<String> expedtedInputFields = new HashSet<String>();
                    expedtedInputFields.add("containerid");
                    expedtedInputFields.add("cid");

                    // Decrypt transaction id data
                    Map<String, Object> params1 = MessageCrypto.decrypt(new String(txId),
                        key.getEncoded(), expedtedInputFields, prng);

                    // Parse transaction id data
                    if (LOG.isDebugEnabled())
                        LOG.debug("Parsing TransactionID....");
                    secret = (String) params1.get("sec");
                    cid = (Long) params1.get("cid");
                    skid = (String) params1.get("skid");
                    // A missing "ver" entry throws here and surfaces as InternalException. A "cid"
                    // that is not a Long fails the same way.
                    serverVersion = ((String) params1.get("ver")).toCharArray();
                    serverChannelId = (String) params1.get("sch");
                    serverAuthType = (String) params1.get("sat");
                    retryTime = (Long) params1.get("retry");
                    pollInterval = (Long) params1.get("delay");
                    LOG.debug(serverVersion != null
                            ? "serverVersion in notif : " + String.valueOf(serverVersion)
                            : "no version received");
                    // The protocol version is derived from "v8" and the version carried in the
                    // transaction id. A version in the response JSON overrides it further down.
                    ver = VersionUtils.negotiate("v8", String.valueOf(serverVersion));

                } catch (java.text.ParseException | ParseException3 e) {
                    // A transaction id that is no message of this protocol
                    throw new IllegalArgumentException(e.getMessage(), e);
                } catch (Throwable e) {
                    throw new InternalException(e.getMessage());
                } finally {
                    if (keyDataHolder != null) {
                        keyDataHolder.clear();
                    }
                }

                // Device info
                AndroidDeviceInfoProvider androSettings = new AndroidDeviceInfoProvider(this.context);

                char[] os = androSettings.getValue("os");
                char[] osver = androSettings.getValue("osversion");
                char[] deviceid = getDeviceInfo("deviceid");

                // create message authnData json
                AbstractMap<String, Object> authnData = new JsonMap();
                authnData.put("ver", ver);
                authnData.put("cver", VersionUtils.getVersion(this.getClass(), "ac-txsign-android"));
                authnData.put("os", new String(os));
                authnData.put("osver", new String(osver));
                authnData.put("cid", cid.toString());
                authnData.put("secret", secret);
                authnData.put("id", new String(deviceid));
                authnData.put("action", "txretrievalrequest"); // action tag for this message

                JsonMap jValues = new JsonMap();
                jValues.put("authnData", authnData);

                // Encrypt request
                String request = null;
                try {
                    // The same version rule applies here as for the pending-transaction request,
                    // but with the version derived from the transaction id.
                    if (VersionUtils.compare(ver, "v5") >= 0) {
                        Map<String, Object> aadFields = new HashMap<String, Object>();
                        aadFields.put("version", ver);
                        request = MessageCrypto.encrypt(jValues, key.getEncoded(), aadFields, prng);
                    } else {
                        request = MessageCrypto.encrypt(jValues, key.getEncoded(), null);
                    }
                } catch (Throwable e) {
                    LOG.error("<-- InternalException: Message encryption failed: " + e.toString());
                    throw new InternalException("Unable to encrypt request");
                }

                // Request
                AuthSession stream;
                try {
                    stream = getStream((String) null);
                } catch (Exception e1) {
                    LOG.error("<-- InternalException: cannot get open id client: " + e1.toString());
                    throw new RemoteException(e1.getMessage(), e1);
                }
                // The auth type, channel, retry time and poll interval all come from the decrypted
                // transaction id and are null when the id did not carry them.
                String resposeData = stream.authenticate(request, String.valueOf(deviceid),
                        serverAuthType, serverChannelId, retryTime, pollInterval);

                // Decrypt server response data
                String id;
                String tds;
                String clientAppStatus;
                String containerId;
                String suite;
                String temp;
                try {
                    // The excludes set is empty, so no field is filtered when the response is
                    // decrypted.
                    Set<String> excludes = new HashSet<String>();
                    Map<String, Object> txResponse = MessageCrypto.decrypt(resposeData,
                            key.getEncoded(), excludes, prng);

                    // Parse tds data
                    if (LOG.isDebugEnabled())
                        LOG.debug("Parsing Transaction data....");
                    try {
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
                    throw e;
                } catch (Throwable e) {
                    LOG.error("<-- ManagementException: " + "Unable to decrypt transaction data", e);
                    throw new InternalException("Unable to decrypt transaction data");
                }

                if (temp != null) {
                    if (LOG.isDebugEnabled())
                        LOG.debug("serverVersion in JSON : " + temp);

                    // The version from the response JSON takes precedence over the one from the
                    // transaction id.
                    ver = VersionUtils.negotiate("v8", temp);
                } else if (LOG.isDebugEnabled())
                    LOG.debug("no version received in JSON");

                if (LOG.isDebugEnabled())
                    LOG.debug("<-- TransactionData returned");
                // split takes a regular expression, so the pipe is escaped to split on a literal
                // '|'. A missing approval status throws here.
                return new ProtectedTransaction(this.context, ver, id, tds, clientAppStatus.split("\\|"),
                        containerId, suite, serverAuthType, serverChannelId, skid, this.license,
                        stream, prng);
            }
        } catch (Throwable undeclared$) {
            // Exceptions that the signature does not declare are rethrown unchanged through
            // rethrow$.
            throw rethrow$(undeclared$);
        }
    }
}
