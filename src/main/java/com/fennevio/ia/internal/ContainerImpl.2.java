package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.CredentialsExpiredException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.exception.ServerUnsupportedOperationException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.manager.SDKConstants;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.transaction.Container;
import com.fennevio.ia.service.transaction.ContainerRenewal;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Date;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContainerImpl implements Container, Comparable {

    private static final Logger logger = LoggerFactory.getLogger(ContainerImpl.class);

    private String storeName;
    private String friendlyName;
    private int containerId;

    private Context context = null;

    private String userId;
    private String serverUrl;
    private long creationDate;
    private long expiryDate;
    private long renewalDate;
    private ConnectionConfiguration connectionConfiguration;

    private PolicyEntry cachedPolicy;

    public enum Kind {
        USER("user"),
        RULE("rule");

        final String value;

        Kind(String value) {
            this.value = value;
        }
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
        final DeviceInfo parser = new DeviceInfo(context);
        final char[] device_friendly_name = DataUtils.isEmpty(container.deviceFriendlyName) ?
                parser.getProperty("devicename") :
                container.deviceFriendlyName.toCharArray();

        final String containerFriendlyName = DataUtils.isEmpty(container.containerFriendlyName) ? this.friendlyName : container.containerFriendlyName;
        char[] password_ = (container.password != null)
                ? Arrays.copyOf(container.password, container.password.length) : null;

        final PolicyEntry policy;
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
                        password_ = requestPassword(listener);
                    }
                } catch (PasswordCancelledException e) {
                    throw e;
                } catch (Throwable t) {
                    logger.error(t.getMessage());
                    throw new InternalException(t.getMessage());
                }
            }

            if (null != policy && policy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.BIOPASSWORD.name())) {
                final BioPasswordPolicy authPolicy = (BioPasswordPolicy) policy;
                try {
                    bioAuthentication = authPolicy.getBioStatus().equals(BioPasswordPolicy.BioStatus.ENABLED);
                    if (authPolicy.getFingerprintHandler() != null) {
                        throw new InternalException("BiometricPrompt required, FingerprintManager is not supported");
                    }
                    if (bioAuthentication && authPolicy.getBioKey() != null) {
                        password_ = authPolicy.getBioPassword();
                        if (policy.getLockPolicy().getType().equals(LockPolicy.Type.SILENT.name())) {
                            logger.debug("Rest biometric after recovery password");
                            authPolicy.resetBio();
                        }
                    } else {
                        password_ = requestPassword(listener);
                    }
                } catch (FingerprintRequiredException e) {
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
                if (!policy.getLockPolicy().getType().equals(LockPolicy.Type.SILENT.name())) {
                    logger.debug("Verify password");
                    authPolicy.verifyPassword(password_);
                } else {
                    // Silent policy: the password is checked by the server through an OTP of the OPPRO key
                    logger.debug("Policy is silent verify password with OPPRO KEY");
                    logger.debug("verify Password With Oppro Key");
                    char[] usage = SDKConstants.KEY_PROPERTY_USAGE_OPPRO;
                    logger.debug("Retrieve key with usage: " + new String(usage));
                    KeyData.Handle[] keys = KeyStoreAccess.getInstance(context, storeName)
                            .findKeys(new Attribute[]{new Attribute("KeyUsage", usage)});

                    logger.debug("Generate OTP");
                    char[] otp = ((OtpGeneratorImpl) new KeyImpl(context, storeName, keys[0]).getDefaultOTPGenerator())
                            .getOTP(password_);

                    logger.debug("Get device ID");
                    char[] device_id = readSecureData(context, storeName, "deviceid");

                    Attribute[] attributes = KeyStoreAccess.getInstance(context, storeName).getKeyProperties(keys[0]);

                    logger.debug("Find key properties: KeyAuthenticationPolicy");
                    char[] credentialableId = (char[]) Attributes.find(attributes, "KeyAuthenticationPolicy");

                    logger.debug("Find key properties: KeyChannel");
                    char[] channel = (char[]) Attributes.find(attributes, "KeyChannel");

                    try {

                        logger.debug("Send request");
                        getServerClient(serverUrl)
                                .authenticate(new String(otp), new String(device_id), new String(credentialableId), channel, "SYNCHRONOUS");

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
            } catch (ExpiredPasswordException e) {
                logger.debug("<-- PasswordExpiredException: " + e.getExpiryDate().getTime());
                throw new PasswordExpiredException(e.getMessage(), e.getExpiryDate().getTime());
            } catch (InternalErrorException e) {
                logger.debug("<-- InternalErrorException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (AuthenticationFailedException e) {
                logger.debug("<-- AuthenticationException: " + e.getMessage() + ", remaining tries: " + e.getRemainingTries());
                throw new AuthenticationException(e.getMessage(), e.getRemainingTries());
            } catch (WrongPasswordException ipe) {
                logger.debug("<-- InvalidPasswordException: " + ipe.getMessage());
                throw new InternalException(ipe.getMessage());
            } catch (DeviceNotSupportedException e) {
                logger.debug("<-- UnsupportedDeviceException: " + e.getMessage());
                throw new UnsupportedDeviceException(e.getMessage());
            } catch (InitializationException e) {
                logger.debug("<-- InitializationException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (NoFingerprintEnrolledException e) {
                logger.debug("<-- FingerprintNotEnrolledException: " + e.getMessage());
                throw new FingerprintNotEnrolledException(e.getMessage());
            } catch (FingerprintRequiredException e) {
                logger.debug("<-- FingerprintAuthenticationRequiredException: " + e.getMessage());
                throw new FingerprintAuthenticationRequiredException(e.getMessage());
            } catch (WipedKeyStoreException e) {
                logger.debug("<-- WipedKeyStoreException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (ProtectionPolicyNotEnabledException e) {
                logger.debug("<-- ProtectionPolicyNotEnabledException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (SecureDataNotFoundException e) {
                logger.debug("<-- SecureDataNotFoundException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (RequiredParameterException e) {
                logger.debug("<-- RequiredParameterException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (SerialNumberRequiredException e) {
                logger.debug("<-- SerialNumberRequiredException: " + e.getMessage());
                throw new InternalException(e.getMessage());
            } catch (InvalidPasswordException e) {
                throw new InternalException(e.getMessage());
            }
        }

        if (policy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.BIOPASSWORD.name())) {
            final BioPasswordPolicy bioAuthPolicy = (BioPasswordPolicy) policy;
            try {
                if (bioAuthPolicy.getBioStatus().equals(BioPasswordPolicy.BioStatus.ENABLED)) {
                    logger.debug("bio authentication is enabled");
                    bioAuthentication = true;
                }
            } catch (Exception e) {
                logger.debug("Ignoring bio authentication on renew because of " + e.getMessage());
                bioAuthentication = false;
            }
        }

        final ActivationSession activationSession;
        try {
            activationSession = openRenewalSession(password);
        } catch (ServerOperationFailedException | ServerProtocolException | CredentialsExpiredException | ServerUnsupportedOperationException e) {
            throw e;
        } catch (RemoteCallException e) {
            throw new RemoteException(e.getMessage());
        }

        /**********************************************************
         * Create container and update store
         *********************************************************/
        Attribute[] ctrProps;
        StoreSession storeSession;
        ContainerStore store;
        SecureContainer newContainer;
        SecureContainer.Id[] credentialables;
        try {
            Attribute[] searchProps = new Attribute[]{
                    new Attribute("url", serverUrl.toCharArray()),
                    new Attribute("uid", userId.toCharArray())};
            credentialables = getStore().find(searchProps);

            creationDate = new Date().getTime();
            storeSession = openStoreSession();
            store = getStore();

            ctrProps = new Attribute[]{
                    new Attribute("name", containerFriendlyName.toCharArray()),
                    new Attribute("url", this.serverUrl.toCharArray()),
                    new Attribute("uid", this.userId.toCharArray()),
                    new Attribute("creationDate", DataUtils.toChars(creationDate)),
                    new Attribute("status", "INACTIVE".toCharArray())};

            /**
             * Create secure container
             */
            newContainer = store.create(this.serverUrl + "/" +
                            this.userId + "/" + creationDate,
                    ctrProps, this.serverUrl.getBytes(Charset.forName("UTF-8")), storeSession);
        } catch (Throwable t) {
            throw new InternalException(t.getMessage());
        }

        AbstractMap parsedActivationCode = activationSession.getActivationCode();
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
                    new Parameter("serverURL", serverUrl != null ? serverUrl.toCharArray() : null),
                    new Parameter("serverDomain", null),
                    new Parameter("serverChannel", (serverChannel == null ? "CH_TDSPROV" : serverChannel).toCharArray()),
                    new Parameter("tdsContext", tdsContext != null ? tdsContext.toCharArray() : null)};

            String serverSubjectDn;
            byte[] server_public_key_encoded;
            try {
                serverSubjectDn = getServerClient(serverUrl).getServerCertificate().getSubjectDn();
                server_public_key_encoded = getServerClient(serverUrl).getServerCertificate().getSubjectKeyId();
            } catch (Throwable t) {
                throw new InternalException(t.getMessage());
            }

            ProvisioningProtocol gr = new TdsProvisioningProtocol(context, p, connectionConfiguration);

            Parameter[] sign_params = {
                    new Parameter("userId", userId != null ? userId.toCharArray() : null),
                    new Parameter("authPolicyId", authPolicyId != null ? authPolicyId.toCharArray() : "AT_TDSOOB".toCharArray()),
                    new Parameter("secret", null),
                    new Parameter("deviceid", null),
                    new Parameter("pss", activationCode != null ? Arrays.copyOf(activationCode, activationCode.length) : null),
                    new Parameter("sessionId", activationSession.getSessionId().toCharArray()),
                    new Parameter("expires_in", DataUtils.toChars(activationSession.getExpiresIn())),
                    ParameterUtils.fromBytes("serverSubjectKeyId", server_public_key_encoded),
                    new Parameter("serverSubjectDn", serverSubjectDn.toCharArray()),
                    new Parameter("deviceIssuanceID", deviceIssuanceId.toCharArray())};

            gr.configure(sign_params);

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
                    new Parameter("creationDate", DataUtils.toChars(creationDate)),
                    new Parameter("serialNumber", readDeviceData("devicesn")),
                    new Parameter("enableBioAuthentication", String.valueOf(bioAuthentication).toCharArray()),
                    new Parameter("containerId", newContainer.getId().getValue().toCharArray()),
                    new Parameter("pushid", pushId.toCharArray()),
                    new Parameter("passwordPolicyValidation", DataUtils.toChars(0L)),
                    new Parameter("deviceid", null)};
            provisioned = gr.provision("softtoken", sign_params1, param2, listener);

            if (!provisioned) {
                throw new InternalException("Synchronization failed");
            }

            gr.finish();
            String containerStoreName = StoreNames.forContainer(newContainer.getId().getValue());

            /* get the expiry and renewal dates */
            Attribute[] updatedProps;
            try {
                expiryDate = DataUtils.toLong(readSecureData(context, containerStoreName, "PROPERTY_expiryDate"));
                renewalDate = DataUtils.toLong(readSecureData(context, containerStoreName, "PROPERTY_renewalDate"));
                Attribute[] withExpiry = Attributes.put(ctrProps, new Attribute("expiryDate", DataUtils.toChars(expiryDate)));
                updatedProps = Attributes.put(withExpiry, new Attribute("renewalDate", DataUtils.toChars(renewalDate)));
                newContainer.setProperties(updatedProps);
                store.update(newContainer, storeSession);
            } catch (Throwable t) {
                logger.error("SecureDataNotFound: No expiryDate Found!");
                throw new InternalException(t.getMessage());
            }

            containerId = Integer.valueOf(newContainer.getId().getValue());
            storeName = containerStoreName;

            // Remove the containers that were active before the renewal
            if (credentialables != null) {
                try {
                    if (credentialables.length != 0) {
                        for (SecureContainer.Id credentialable : credentialables) {
                            char[] status = (char[]) Attributes.find(store.open(credentialable, storeSession).getProperties(), "status");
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
                    updatedProps = Attributes.put(updatedProps, new Attribute("status", "ACTIVE".toCharArray()));
                    newContainer.setProperties(updatedProps);
                    store.update(newContainer, storeSession);
                } catch (Throwable t) {
                    throw new InternalException(t.getMessage());
                }
            }

            /* restore the policy entries of the new container */
            try {
                final PolicyStore secData = new PolicyStore(context, containerStoreName);
                final PolicyEntry[] entries = secData.find(new Attribute[]{
                        Attributes.of("containerPolicy", "containerPolicy")});

                if (entries.length > 0) {
                    final PolicyEntry entry = entries[0];
                    if (entry instanceof PasswordPolicy) {
                        logger.debug("Restore policy entries");
                        final PasswordPolicy caPolicy = (PasswordPolicy) entry;

                        caPolicy.setLocked(false);
                        caPolicy.setExpired(false);
                        secData.save(caPolicy.getId(), caPolicy.getProperties(),
                                caPolicy.getLockPolicy().getProperties());

                    } else if (entry instanceof BioPasswordPolicy) {
                        logger.debug("Restore policy entries for bio");
                        final BioPasswordPolicy bioPolicy = (BioPasswordPolicy) entry;

                        if (bioAuthentication && bioPolicy.getType().equalsIgnoreCase(ProtectionPolicy.PolicyType.BIOPASSWORD.name())) {
                            logger.debug("restore bio authentication");
                            bioPolicy.enableBio(password_);
                        }
                        bioPolicy.setLocked(false);
                        bioPolicy.setExpired(false);
                        secData.save(bioPolicy.getId(), bioPolicy.getProperties(),
                                bioPolicy.getLockPolicy().getProperties());
                    }
                } else {
                    logger.error("Cannot found container policy");
                }

            } catch (Throwable t) {
                throw new IllegalArgumentException(t.getMessage(), t);
            }

            cachedPolicy = null;
        } catch (ProtocolParameterException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (ProvisioningException e) {
            throw new InternalException(e.getMessage());
        } catch (UnsafeDeviceException e) {
            throw e;
        } catch (UnsupportedDeviceException e) {
            throw e;
        } catch (ProvisioningFailedException e) {
            throw new InternalException(e.getMessage());
        } finally {
            if (null != password_) {
                Arrays.fill(password_, ' ');
            }
            if (null != activationCode) {
                Arrays.fill(activationCode, ' ');
            }
            if (null != storeSession) {
                storeSession.release();
            }
            if (!provisioned && newContainer != null) {
                try {
                    deleteContainer(newContainer.getId(), store);
                } catch (Exception e) {
                    // best-effort removal of the unfinished container
                }
            }
        }

        logger.debug("--< in {} ms.", System.currentTimeMillis() - start);
    }

}
