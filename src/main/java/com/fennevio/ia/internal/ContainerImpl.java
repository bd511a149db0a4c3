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

import unnamed.c35;
import unnamed.g35;
import unnamed.h35;
import unnamed.hj5;
import unnamed.s27;
import unnamed.tj5;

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

    private static final hj5 logger = tj5.i(ContainerImpl.class);
    private static Object lock = new Object();

    private ConnectionConfiguration config;
    private int type;
    private String name;
    private String url;
    private String deviceId;
    private String license;
    private  long createdAt;
    private  long refreshedAt;
    private  long expiresAt;
    private Context context;
    private ContainerStream stream;
    private ValidationStatus status;
    private boolean offline;
    private String cachedVersion;
    private SecureRandom entropy = null;

    public ContainerImpl(Context context,
                        int type,
                        String name,
                        String url,
                        String deviceId,
                        long createdAt,
                        long refreshedAt,
                        long expiresAt,
                        String license,
                        ConnectionConfiguration config) {
        // Fields are reset first, then assigned. status and context must be set before the
        // Refresher runs below.
        this.stream = null;
        this.status = null;
        this.context = null;
        this.offline = false;

        this.type = type;
        this.name = name;
        this.url = url;
        this.deviceId = deviceId;
        this.license = license;
        this.createdAt = createdAt;
        this.refreshedAt = refreshedAt;
        this.expiresAt = expiresAt;
        this.config = config;

        this.status = new Status();

        this.context = context;

        // Every construction triggers a refresh using the license and the three timestamps passed
        // in.
        new Refresher(this.context, license, createdAt, refreshedAt, expiresAt).refresh();

        // Any server URL containing the substring "offline" anywhere marks the container offline.
        if (getServerURL().contains("offline")) {
            offline = true;
        }
    }
    
    private ContainerPolicy containerPolicy;
  
    /**
     * Returns the stored protocol version, cached after the first successful read. If no version
     * MAC exists, cachedVersion stays null, so every call reads storage again.
     */
    private String readVersion() throws KeyStoreException, ProtectorException, WrongPasswordException, ContainerCorruptException, CryptoException, KeyAccessException, StorageException, ContainerException, DecodeException, CipherException, KeyUnavailableException, KeyLostException {
        logger.Q("-->");
        if (cachedVersion == null) {
            KeyMaterial protector = KeyLoader.loadContainerProtector(context, license);
            char[] version = null;
            final String CIP_VERSION = "PROPERTY_provProtocolVersion";
            // Only the first matching MAC is used.
            MacEntry.Descriptor[] macs = containerHandle().findMacs(CIP_VERSION);
            if (macs != null && macs.length > 0) {
                MacEntry mac = containerHandle().getMac(macs[0], protector);
                if (null != mac) {
                    byte[] data = mac.getData();
                    version = DataCodec.decode(data);
                }
            }
            cachedVersion = version != null ? String.valueOf(version) : null;
            logger.Q("--<");
        }
        return cachedVersion;
    }



    /**
     * Cached after the first load. The first matching policy wins, and an empty result throws
     * InternalException.
     */
    private ContainerPolicy loadContainerPolicy() throws KeyAccessException, ContainerException, CryptoException, ProtectorException, StorageException, KeyLostException, InternalException {
        if (containerPolicy == null) {
            ContainerPolicy[] policies = new ContainerReader(context, license).findPolicies(new ContainerAttribute[] {
                    AttributeFactory.create("containerPolicy", "containerPolicy")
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
    private SecretKeyData loadKey(char[] password, SecretKeyData.KeyLocation keyLocation) throws ServiceException, AuthenticationException, PasswordExpiredException, LostCredentialsException {
        try {
            ContainerPolicy.Kind kind = containerHandle().getPolicyKind(keyLocation);
            ContainerPolicy container = new ContainerReader(context, license).getPolicy(kind);

            KeyMaterial protector = KeyLoader.loadProtector(context, license, container, password);
            return containerHandle().getSecretKey(keyLocation, protector);
        } catch (WrongPasswordException gown) {
            logger.L("<-- AuthenticationException: SessionKey password incorrect", gown);
            throw new AuthenticationException(gown.getMessage(), gown.getRemainingAttempts());
        } catch (ExpiryInfoException cert) {
            logger.L("<-- PasswordExpiredException: Password expired", cert);
            throw new PasswordExpiredException(cert.getMessage(), cert.getExpiryDate().getTime());
        } catch (KeyLostException ex) {
            logger.L("<-- WipedKeyStoreException: device key has been lost", ex);
            throw new LostCredentialsException("Unable to retrieve previous secure data");
        } catch (Throwable throwable) {
            logger.L("<-- ManagementException: " + "Unable to retrieve session key", throwable);
            throw new ServiceException("Unable to retrieve session key", throwable);
        }
    }

    /**
     * Renewal runs in a fixed order: read the version and device id, build the request, reuse or
     * generate a key, encrypt, send, then decrypt and parse the reply. Key material is cleared on
     * every exit after loading.
     */
    private EncodedSource renewContainer(char[] password) throws ServerOperationFailedException, RemoteException, ServiceException, CredentialsExpiredException, ServerUnsupportedOperationException, ServerProtocolException {
        logger.Q("-->");
        char[] deviceIdChars;
        String version;


        try {
            version = readVersion();
            deviceIdChars = getDeviceInfo("deviceid");
        } catch (Throwable throwable) {
            logger.e("<-- ManagementException: Cannot find os version from DeviceInfo: " + throwable.toString());
            throw new ServiceException(throwable);
        }

        // Request shape: {"authnData":{"id":<device
        // id>,"action":"renewcontainer","ver":<version>}}.
        g35 authnData = new g35();
        authnData.put("id", new String(deviceIdChars));
        authnData.put("action", "renewcontainer");
        authnData.put("ver", version);

        g35 request=new g35();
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
                ContainerAttribute[] attributes= secretKeyData.getAttributes();
                keyChannel= (char[])AttributeFactory.find(attributes,"KeyChannel");
                try {
                    keyAuthPolicy= (char[])AttributeFactory.find(attributes,"KeyAuthenticationPolicy");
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
                KeyGenerator kgen = KeyGenerator.getInstance("GCM", ProviderHolder.provider);
                kgen.init(128);
                renewKey = kgen.generateKey();
            } catch (Throwable throwable) {
                logger.e("<-- ManagementException: Keygeneration failure: " + throwable.toString());
                throw new ServiceException(throwable);
            }
        }

        String encryptedRequest;

        try {
            Map<String, Object> headers;
            headers = new HashMap<>();
            headers.put("version", version);
            // The "version" header carries the protocol version read above.
            encryptedRequest = MessageCipher.encrypt(request, renewKey.getEncoded(), headers, getEntropy());
        } catch (Throwable bind) {
            logger.L("<-- ManagementException: Message encryption failed", bind);
            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            throw new ServiceException("Unable to encrypt request");
        }
        String serverResponse = null;
        try {
            ContainerStream channel= getStream(url);
            serverResponse = channel.send(encryptedRequest,String.valueOf(deviceIdChars),String.valueOf(keyAuthPolicy),keyChannel,false);

        } catch (ServerOperationFailedException ex) {
            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            logger.L("<-- Server Operation Failed Exception", ex);


            throw ex;
        } catch (ServerUnsupportedOperationException ex) {
            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            logger.L("<-- Server Unsupported Operation Exception", ex);


            throw ex;
        } catch (CredentialsExpiredException ex) {
            if (secretKeyData != null) {
                secretKeyData.clear();
            }

            logger.L("<-- Credentials Expired Exception", ex);


            throw ex;
        } catch (Throwable e) {
            logger.L("<-- Remote Exception", e);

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
            g35 jsonMap = (g35) new h35(1984).g(serverResponse);
            g35 jsContext=(g35)jsonMap.get("context");
            String accesToken=(String)jsonMap.get("access_token");
            Long valMaxAge= (Long)jsonMap.get("expires_in");
            transactionData.setExpiresIn(valMaxAge.longValue());
            transactionData.setAccessToken(accesToken);

            String errorMsg=null;
            if(jsContext!=null){
                String data = (String) jsContext.get("param_renew");
                // param_renew is decrypted with the same key bytes and entropy source used to
                // encrypt the request.
                AbstractMap objectMap = MessageCipher.decrypt(data, renewKey.getEncoded(), new HashSet<String>(), getEntropy()).getPayload();

                if(objectMap.containsKey("authnResponse")){
                    g35 jsauthnResponse = (g35) objectMap.get("authnResponse");
                    if(jsauthnResponse.containsKey("parameters")){
                        c35 jsparameters =(c35) jsauthnResponse.get("parameters");
                        if(!jsparameters.isEmpty()){
                            // Only the first parameter is examined.
                            g35 jsparameter = (g35) jsparameters.get(0);
                            if(jsparameter.containsKey("activcode")) {
                                String activeCodeStr = (String) jsparameter.get("activcode");
                                ActivationCode activeCode=new ActivationCode(activeCodeStr);
                                // The activation code decodes to bytes. These are read as text in
                                // ActivationCode.charset and then parsed as JSON.
                                String s=new String(activeCode.decode(),ActivationCode.charset);
                                g35 jsonMapParameter = (g35) new h35(1984).g(s);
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
            logger.L("<-- Exception", e);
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
            ContainerAttribute[] attributes={ new ContainerAttribute("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_TXPROTECT) };
            String[] secretIds=containerHandle().findKeyIds(attributes);

            ContainerPolicy.Kind kind = containerHandle().getKeyPolicyKind(secretIds[0]);
            ContainerPolicy container = new ContainerReader(context, license).getPolicy(kind);

            KeyMaterial protector = KeyLoader.loadProtector(context, license, container, password);
            return containerHandle().getSecretKeys(secretIds,protector)[0];
        } catch (WrongPasswordException gown) {
            logger.L("<-- AuthenticationException: SessionKey password incorrect", gown);
            throw new AuthenticationException(gown.getMessage(), gown.getRemainingAttempts());
        } catch (ExpiryInfoException cert) {
            logger.L("<-- PasswordExpiredException: Password expired", cert);
            throw new PasswordExpiredException(cert.getMessage(), cert.getExpiryDate().getTime());
        } catch (KeyLostException ex) {
            logger.L("<-- WipedKeyStoreException: device key has been lost", ex);
            throw new LostCredentialsException("Unable to retrieve previous secure data");
        } catch (Throwable throwable) {
            logger.L("<-- ManagementException: " + "Unable to retrieve session key", throwable);
            throw new ServiceException("Unable to retrieve session key", throwable);
        }
    }

    private char[] promptPassword(EventListener eventListener) throws InternalException, PasswordCancelledException {
        try {
            // Requires containerPolicy to be loaded already, as loadContainerPolicy does, and to
            // be a PasswordProtectorPolicy.
            PasswordProtectorPolicy protectorPolicy = (PasswordProtectorPolicy) containerPolicy;
            PasswordPolicy policy = (PasswordPolicy) PolicyResolver.resolve(context, license,protectorPolicy);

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
        catch (CryptoException e)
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
        if (logger.d()) {
            logger.Q("--> name =" + name);
        }
        try {
            Vector<CharSequence> parameters =new Vector<>(0);

            InputValidator.checkParameters(status, attributes, parameters, null, null, true);
            InputValidator.checkValue(status, "password", serverResponse, InputFormat.PASSWORD, 1, 1000, true);
        } catch (OctetException octets) {
            throw new IllegalArgumentException(octets.getMessage(), octets);
        }

        String msg=decodeResponse(serverResponse);

        List<char[]> transactionIdsList = new ArrayList<>();

        try {
            g35 rootMap = (g35) new h35(1984).g(msg);
            g35 contextMap = (g35) rootMap.get("context");
            // A "ver" in the context updates the stored protocol version before the transaction
            // ids are read.
            if(contextMap.containsKey("ver")){
                String ver=(String)contextMap.get("ver");
                updateProtocolVersion(ver);
            }
            String txIdsStrNoMap = (String) contextMap.get("txIds");
            // txIds holds a JSON document encoded as a string, so it is parsed a second time.
            g35 txIdsMap = (g35) new h35(1984).g(txIdsStrNoMap);
            c35 transactionIds = (c35) txIdsMap.get("transactionids");
            for (int i = 0; i < transactionIds.size(); i++) {
                g35 txIdMap = (g35) transactionIds.get(i);
                String txId = (String) txIdMap.get("txId");
                // Null and empty ids are skipped. For example, [{"txId":"a"},{"txId":""}] yields
                // one id.
                if (txId != null && !"".equals(txId)) {
                    transactionIdsList.add(txId.toCharArray());
                }
            }
        } catch (s27 ex) {
            throw new ServiceException("Failed to parse server response", ex);
        }

        logger.Q("--<");

        return transactionIdsList.toArray(new char[transactionIdsList.size()][]);
    }

    /**
     * Always reads the "hid_device" container, not this instance's license, and opens its
     * protector without a password.
     */
    private KeyMaterial getProtector() throws KeyAccessException, ContainerException, ProtectorAccessException, ProtectorException, CryptoException, StorageException, KeyLostException {
        ContainerReader containerReader = new ContainerReader(context, "hid_device");
        ContainerNames containerNames = (ContainerNames) containerReader.getPolicy(ContainerNames.POLICY_KIND);

        try {
            return KeyLoader.loadProtector(context, "hid_device", containerNames, null);
        } catch (KeyDerivationException array) {
            throw new ContainerException(array.getMessage());
        }
    }

    /**
     * Built once per instance from the device serial and the server entropy. getBytes uses the
     * platform default charset.
     */
    private SecureRandom getEntropy() throws NoSuchAlgorithmException, NoSuchProviderException, CryptoException {
        if (entropy == null) {
            byte[] deviceSn=String.copyValueOf(getDeviceInfo("devicesn")).getBytes();
            byte[]  serverRandom= String.copyValueOf(getDeviceInfo("serverEntropy")).getBytes();
            entropy =EntropyFactory.create().generate(deviceSn,serverRandom);
        }
        return entropy;
    }

    /**
     * Opens the store on every call. The listed checked exceptions collapse into
     * ContainerException, which keeps only the message.
     */
    private ContainerHandle containerHandle() throws KeyAccessException, StorageException, ContainerException, KeyLostException {
        try {
            return ContainerStore.open(context, license);
        } catch (KeyDerivationException | ProtectorException | WrongPasswordException | ContainerCorruptException | KeyStoreException | CryptoException | KeyUnavailableException | CipherException | DecodeException e) {
            throw new ContainerException(e.getMessage());
        }
    }

    /**
     * Usages are lowercased. Label, usage and creation date are written first, followed by the
     * caller's attributes. The protector is unlocked with the given password before storing.
     */
    private SecretKeyData storeKey(String name, char[] usages, Key key, List<ContainerAttribute> secretKeyAttributes, ContainerPolicy policy, char[] password) throws CryptoException, UnsupportedDeviceException, ProtectorException, StorageException, KeyAccessException, ContainerException, KeyLostException, WrongPasswordException, ContainerCorruptException, DecodeException, CipherException, KeyUnavailableException {
        if (logger.d()) {
            logger.Q("-->");
        }
        try {
            char[] usage=String.valueOf(usages).toLowerCase().toCharArray();
            logger.Q(new StringBuilder().append("Storing ").append(name).append(" key with ").append(policy.getProtectorType()).append(" protector").toString());
            // Creation date in milliseconds since the epoch.
            Long currentTime = System.currentTimeMillis();
            KeyMaterial protector = unlockProtector(policy, password);
            List<ContainerAttribute> attrs = new ArrayList<>();
            attrs.add(AttributeFactory.create("KeyLabel", name));
            attrs.add(AttributeFactory.create("KeyUsage", usage));
            attrs.add(AttributeFactory.create("KeyCreationDate", currentTime));
            attrs.addAll(secretKeyAttributes);


            return containerHandle().storeSecretKey(name, (ContainerAttribute[]) attrs.toArray(new ContainerAttribute[attrs.size()]), key, protector);
        } finally {
        }
    }

    /**
     * Deletes the MAC entry first and then its storage location. A ProtectorException surfaces as
     * IllegalArgumentException.
     */
    private void updateMac(MacEntry.Descriptor descriptor, ContainerHandle container) throws InternalException {
        try {
            container.deleteMac(descriptor);
            byte[] byLocation=descriptor.getLocation();
            String location= LengthReader.toLocation(byLocation);
            ContainerStore.deleteLocation(context,location);
        } catch (CryptoException cert) {
            throw new InternalException(cert.getMessage());
        } catch (ProtectorException content) {
            throw new IllegalArgumentException(content.getMessage(), content);
        } catch (KeyStoreException cert) {
            throw new InternalException(cert.getMessage());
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
        logger.Q("-->");
        try {
            KeyMaterial protector = KeyLoader.loadContainerProtector(context, license);
            final String PROP_PROTOCOL_VERSION = "PROPERTY_provProtocolVersion";
            MacEntry.Descriptor[] macs = containerHandle().findMacs(PROP_PROTOCOL_VERSION);

            char[] curentVersiong=null;
            boolean needUpdate=false;
            if (macs != null && macs.length > 0) {
                MacEntry mac = containerHandle().getMac(macs[0], protector);
                String version2=String.valueOf(DataCodec.decode(mac.getData()));
                if(!version2.equals(version)){
                    needUpdate=true;
                    curentVersiong=version2.toCharArray();
                    mac.setData(DataCodec.encode(version.toCharArray()));
                    containerHandle().saveMac(mac, protector);

                    cachedVersion=version;
                }

            }
            if(needUpdate){
                final String PROP_PROTOCOL_VERSION_HISTORY = "PROPERTY_protocolVersionHistory";
                MacEntry.Descriptor[] historyMacs = containerHandle().findMacs(PROP_PROTOCOL_VERSION_HISTORY);
                if (historyMacs != null && historyMacs.length > 0) {
                    MacEntry mac = containerHandle().getMac(historyMacs[0], protector);
                    String version3=String.valueOf(DataCodec.decode(mac.getData()));
                    version3=version3+","+version;
                    mac.setData(DataCodec.encode(version3.toCharArray()));
                    containerHandle().saveMac(mac, protector);
                }else{//if history mac not exist
                    String   version5=String.valueOf(curentVersiong)+","+version;
                    containerHandle().createMac(PROP_PROTOCOL_VERSION,null,DataCodec.encode(version5.toCharArray()),protector);
                }

            }
        } catch (Throwable ex) {
            logger.e("update Protocol Version failed !!: " + ex.getMessage());
        }
        logger.Q("--<");
    }



    /**
     * The stream is created on the first call. Later calls return that same stream and ignore the
     * url argument.
     */
    private ContainerStream getStream(String url) throws Exception {
        if (null == stream) {
            stream = new ContainerStream(context, license, config, url);
        }
        return stream;
    }

}
