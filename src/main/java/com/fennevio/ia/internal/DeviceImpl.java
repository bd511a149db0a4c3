package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidParameterException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.NotImplementedException;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.SerialNumberRequiredException;
import com.fennevio.ia.service.exception.ServerAuthenticationException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.exception.TransactionContainerInvalidException;
import com.fennevio.ia.service.exception.TransactionExpiredException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.manager.DeviceFactory;
import com.fennevio.ia.service.manager.SDKConstants;
import com.fennevio.ia.service.protectionpolicy.PasswordPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.transaction.Container;
import com.fennevio.ia.service.transaction.ContainerInitialization;
import com.fennevio.ia.service.transaction.Device;
import com.fennevio.ia.service.transaction.Key;
import com.fennevio.ia.service.transaction.Transaction;
import com.fennevio.ia.service.transaction.TransactionFilter;
import com.fennevio.ia.service.transaction.TransactionInfo;
import com.nimbusds.jose.JWEObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * The device: its secure store "hid_device" holds one entry per container (name, server URL, user,
 * dates and status as the entry's parameters; the container's own store is "hid_" + the entry's
 * id). Containers are created by provisioning against the server with an invite code and are
 * listed, oldest first, while their status is ACTIVE.
 */
public class DeviceImpl implements Device {

    private static final Logger2 LOG = LoggerFactory.getLogger(DeviceImpl.class);
    private static final String DEVICE_STORE = "hid_device";
    /** Sent when the application gives no push id, as a container renewal does. */
    private static final String NO_PUSH_ID = "0000000000000000000000000000000000000000000";

    private final Context context;
    private ConnectionConfiguration config;
    private final String serialNumber;

    public DeviceImpl(Context context, ConnectionConfiguration config, char[] userId)
            throws UnsupportedDeviceException, LostCredentialsException, InternalException, SerialNumberRequiredException {
        this(context, config, userId, null);
    }

    /**
     * Opens (and on first use creates) the device store; a given serial number is kept in it.
     */
    public DeviceImpl(Context context, ConnectionConfiguration config, char[] userId, String serialNumber)
            throws UnsupportedDeviceException, LostCredentialsException, InternalException, SerialNumberRequiredException {
        InputValidator.checkConnectionConfiguration(config);
        this.context = context;
        this.config = config;
        this.serialNumber = serialNumber;
        SecureStore store = deviceStore();
        if (serialNumber != null) {
            try {
                store.setSerialNumber(serialNumber.toCharArray());
            } catch (Exception e) {
                throw new InternalException(e.getMessage());
            }
        }
    }

    private SecureStore deviceStore() throws UnsupportedDeviceException, LostCredentialsException, InternalException,
            SerialNumberRequiredException {
        try {
            return KeyStoreManager.getPersistentKey(context, DEVICE_STORE);
        } catch (Exception e) {
            if (e instanceof UnsupportedDeviceException) {
                throw (UnsupportedDeviceException) e;
            } else if (e instanceof SerialNumberRequiredException) {
                throw (SerialNumberRequiredException) e;
            } else if (e instanceof WipedKeyStoreException) {
                throw new LostCredentialsException(e.getMessage());
            }
            throw new InternalException(e.getMessage());
        }
    }

    private Protector deviceProtector() throws InternalException, UnsupportedDeviceException {
        try {
            return ProtectorFactory.getDefault(context, DEVICE_STORE);
        } catch (InternalErrorException | RequiredParameterException | PolicyStoreException e) {
            throw new InternalException(e.getMessage());
        }
    }

    @Override
    @Deprecated
    public Container createContainer(ContainerInitialization init, EventListener listener) throws UnsupportedDeviceException,
            InternalException, AuthenticationException, InvalidPasswordException, RemoteException, UnsafeDeviceException,
            ServerProtocolException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
            GooglePlayServicesObsoleteException, PasswordCancelledException, ServerOperationFailedException,
            InvalidParameterException {
        return createContainer(init, init != null ? init.initialPassword : null, listener);
    }

    /**
     * Signs in to the server with the user id and invite code, adds an INACTIVE container entry,
     * provisions the container's keys into its store and then marks the entry ACTIVE with the
     * dates the provisioning stored. An entry whose provisioning did not finish is removed again.
     */
    @Override
    public Container createContainer(ContainerInitialization init, char[] initialPassword, EventListener listener)
            throws UnsupportedDeviceException, InternalException, AuthenticationException, InvalidPasswordException,
            RemoteException, UnsafeDeviceException, ServerProtocolException, FingerprintAuthenticationRequiredException,
            FingerprintNotEnrolledException, GooglePlayServicesObsoleteException, PasswordCancelledException,
            ServerOperationFailedException, InvalidParameterException {
        LOG.debug("-->");
        if (init == null || StoreDataUtils.isEmpty(init.serverUrl) || StoreDataUtils.isEmpty(init.userId)
                || StoreDataUtils.isEmpty(init.inviteCode)) {
            throw new IllegalArgumentException("User id, invite code and server URL are required");
        }
        String pushId = StoreDataUtils.isEmpty(init.pushId) ? NO_PUSH_ID : init.pushId;
        char[] deviceName = StoreDataUtils.isEmpty(init.deviceFriendlyName)
                ? new AndroidDeviceInfoProvider(context).getValue("devicename") : init.deviceFriendlyName.toCharArray();
        String containerName = StoreDataUtils.isEmpty(init.containerFriendlyName) ? init.userId : init.containerFriendlyName;
        long createdAt = System.currentTimeMillis();

        SecureStore store;
        Protector session = deviceProtector();
        DataItem entry;
        Parameter[] props = new Parameter[] {
                new Parameter("name", containerName.toCharArray()),
                new Parameter("url", init.serverUrl.toCharArray()),
                new Parameter("uid", init.userId.toCharArray()),
                new Parameter("creationDate", StoreDataUtils.longToChars(createdAt)),
                new Parameter("status", "INACTIVE".toCharArray())};
        try {
            store = deviceStore();
            entry = store.addDataItem(init.serverUrl + "/" + init.userId + "/" + createdAt, props,
                    init.serverUrl.getBytes(StandardCharsets.UTF_8), session);
        } catch (UnsupportedDeviceException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalException(e.getMessage());
        }
        String containerId = entry.getItemId().getId();
        String containerStore = "hid_" + containerId;

        boolean provisioned = false;
        try {
            ClientSession provisioning = new ClientSession(context, new Parameter[] {
                    new Parameter("protocolVersion", "v8".toCharArray()),
                    new Parameter("serverURL", init.serverUrl.toCharArray()),
                    new Parameter("serverDomain", null),
                    new Parameter("serverChannel", "CH_TDSPROV".toCharArray()),
                    new Parameter("tdsContext", null)}, config);
            // No session yet: the session signs in with the user id and invite code.
            provisioning.openSession(new Parameter[] {
                    new Parameter("userId", init.userId.toCharArray()),
                    new Parameter("authPolicyId", "AT_TDSOOB".toCharArray()),
                    new Parameter("secret", Arrays.copyOf(init.inviteCode, init.inviteCode.length)),
                    new Parameter("deviceid", null),
                    new Parameter("pss", init.activationCode != null ? Arrays.copyOf(init.activationCode, init.activationCode.length) : null)});
            Parameter[] platform = new Parameter[] {
                    new Parameter("tdsAuthPolicyId", "AT_TDS".toCharArray()),
                    new Parameter("deviceTypeCode", "DT_TDSV4".toCharArray()),
                    new Parameter("userId", init.userId.toCharArray()),
                    new Parameter("deviceFriendlyName", deviceName),
                    new Parameter("containerFriendlyName", containerName.toCharArray()),
                    new Parameter("creationDate", StoreDataUtils.longToChars(createdAt)),
                    new Parameter("enableBioAuthentication", "false".toCharArray()),
                    new Parameter("containerId", containerId.toCharArray()),
                    new Parameter("pushid", pushId.toCharArray()),
                    new Parameter("passwordPolicyValidation", StoreDataUtils.longToChars(0L)),
                    new Parameter("deviceid", null)};
            if (serialNumber != null) {
                platform = ParameterUtils.addParameter(platform, new Parameter("serialNumber", serialNumber.toCharArray()));
            }
            // The key establishment takes the invite code (protocols v1, v2) or the activation code as its shared secret.
            provisioned = provisioning.synchronize("softtoken", new Parameter[] {
                    new Parameter("sigPassword", initialPassword),
                    new Parameter("txProtectionPassword", initialPassword),
                    new Parameter("secret", Arrays.copyOf(init.inviteCode, init.inviteCode.length)),
                    new Parameter("pss", init.activationCode != null ? Arrays.copyOf(init.activationCode, init.activationCode.length) : null)},
                    platform, listener);
            provisioning.closeSession();
            if (!provisioned) {
                throw new InternalException("Synchronization failed");
            }

            long expiresAt = StoreDataUtils.parseLongValue(ContainerImpl.readSecureData(context, containerStore, "PROPERTY_expiryDate"));
            long renewedAt = StoreDataUtils.parseLongValue(ContainerImpl.readSecureData(context, containerStore, "PROPERTY_renewalDate"));
            props = ParameterUtils.addParameter(props, new Parameter("expiryDate", StoreDataUtils.longToChars(expiresAt)));
            props = ParameterUtils.addParameter(props, new Parameter("renewalDate", StoreDataUtils.longToChars(renewedAt)));
            props = ParameterUtils.addParameter(props, new Parameter("status", "ACTIVE".toCharArray()));
            entry.setParams(props);
            try {
                store.updateDataItem(entry, session);
            } catch (Exception e) {
                provisioned = false;
                throw new InternalException(e.getMessage());
            }
            LOG.debug("<-- container " + containerId);
            return new ContainerImpl(context, Integer.parseInt(containerId), containerName, init.serverUrl, init.userId,
                    createdAt, renewedAt, expiresAt, containerStore, config);
        } catch (ServerAuthenticationException e) {
            throw new AuthenticationException(e.getMessage());
        } catch (MissingParameterException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (ClientException | SyncException e) {
            throw new InternalException(e.getMessage());
        } finally {
            if (!provisioned) {
                removeContainer(store, entry.getItemId());
            }
        }
    }

    /**
     * Removes a container: its store and its entry in the device store. Failures are only logged.
     */
    private void removeContainer(SecureStore store, DataItem.DataItemId id) {
        try {
            KeyStoreManager.reset(context, "hid_" + id.getId());
            ProtectorFactory.clean("hid_" + id.getId());
            store.deleteDataItem(id);
        } catch (Exception e) {
            LOG.error("Cannot remove container " + id.getId() + ": " + e.getMessage());
        }
    }

    /**
     * The container's password (when its policy has one) must be right before it is removed.
     */
    @Override
    public void deleteContainer(int id, char[] password) throws InternalException, AuthenticationException, PasswordExpiredException {
        Container[] containers;
        try {
            containers = findContainers(new Parameter[0]);
        } catch (UnsupportedDeviceException e) {
            throw new InternalException(e.getMessage());
        }
        for (Container container : containers) {
            if (container.getId() != id) {
                continue;
            }
            try {
                ProtectionPolicy policy = container.getProtectionPolicy();
                if (policy instanceof PasswordPolicy) {
                    ((PasswordPolicy) policy).verifyPassword(password);
                }
                removeContainer(deviceStore(), new DataItem.DataItemId(id));
            } catch (AuthenticationException | PasswordExpiredException | InternalException e) {
                throw e;
            } catch (Exception e) {
                throw new InternalException(e.getMessage());
            }
            return;
        }
        throw new IllegalArgumentException("No container with id " + id);
    }

    /**
     * The ACTIVE containers whose entries match the filters, newest first (the app takes the first as
     * its token's).
     */
    @Override
    public Container[] findContainers(Parameter[] filters) throws InternalException, UnsupportedDeviceException {
        LOG.debug("-->");
        Parameter[] search = filters != null ? Arrays.copyOf(filters, filters.length) : new Parameter[0];
        search = ParameterUtils.addParameter(search, new Parameter("status", "ACTIVE".toCharArray()));
        List<ContainerImpl> containers = new ArrayList<>();
        try {
            SecureStore store = deviceStore();
            Protector protector = deviceProtector();
            for (DataItem.DataItemId id : store.getDataItemIdsByParams(search)) {
                Parameter[] props = store.getDataItem(id, protector).getParams();
                containers.add(new ContainerImpl(context, Integer.parseInt(id.getId()),
                        text(props, "name"), text(props, "url"), text(props, "uid"),
                        StoreDataUtils.parseLongValue((char[]) ParameterUtils.getValue(props, "creationDate")),
                        StoreDataUtils.parseLongValue((char[]) ParameterUtils.getValue(props, "renewalDate")),
                        StoreDataUtils.parseLongValue((char[]) ParameterUtils.getValue(props, "expiryDate")),
                        "hid_" + id.getId(), config));
            }
        } catch (UnsupportedDeviceException | InternalException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalException(e.getMessage());
        }
        ContainerImpl[] result = containers.toArray(new ContainerImpl[0]);
        Arrays.sort(result, java.util.Collections.reverseOrder());
        LOG.debug("<-- " + result.length + " containers");
        return result;
    }

    private static String text(Parameter[] props, String name) {
        char[] value = (char[]) ParameterUtils.getValue(props, name);
        return value != null ? new String(value) : null;
    }

    @Override
    @Deprecated
    public ProtectionPolicy getDefaultInitializationPolicy() throws InternalException {
        throw new InternalException("No default initialization policy: a container's policy comes with its provisioning");
    }

    @Override
    public char[] getDeviceInfo(String property) throws UnsupportedDeviceException, InternalException {
        return new AndroidDeviceInfoProvider(context).getValue(property);
    }

    @Override
    public String getVersion() {
        return String.valueOf(SDKConstants.VERSION_SDK);
    }

    @Override
    @Deprecated
    public boolean reset(Parameter[] params) throws InternalException {
        DeviceFactory.reset(context);
        return true;
    }

    /**
     * The first pending transaction of the named container, or null when it has none.
     */
    @Override
    @Deprecated
    public Transaction retrieveTransaction(char[] password, char[] containerName, Parameter[] params)
            throws AuthenticationException, RemoteException, UnsupportedDeviceException, PasswordExpiredException,
            LostCredentialsException, InternalException, TransactionContainerInvalidException, TransactionExpiredException {
        for (Container container : findContainers(new Parameter[0])) {
            if (!String.valueOf(containerName).equals(container.getName())) {
                continue;
            }
            try {
                char[][] ids = container.retrieveTransactionsIds(password, params);
                return ids.length == 0 ? null : retrieveTransactionInfo(ids[0]).getTransaction(password, params);
            } catch (FingerprintAuthenticationRequiredException e) {
                throw new InternalException(e.getMessage());
            } catch (ServerOperationFailedException e) {
                throw new RemoteException(e.getMessage());
            }
        }
        throw new TransactionContainerInvalidException("No container named " + String.valueOf(containerName));
    }

    /**
     * The container is the one the transaction id names in its "cid" header; its transaction
     * protection key protects the transaction.
     */
    @Override
    public TransactionInfo retrieveTransactionInfo(char[] transactionId) throws InternalException, TransactionContainerInvalidException {
        Object cid;
        try {
            cid = JWEObject.parse(new String(transactionId)).getHeader().getCustomParam("cid");
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        try {
            for (Container container : findContainers(new Parameter[0])) {
                if (cid != null && String.valueOf(container.getId()).equals(String.valueOf(cid))) {
                    Key[] keys = container.findKeys(new Parameter[] {
                            new Parameter("KeyUsage", SDKConstants.KEY_PROPERTY_USAGE_TXPROTECT)});
                    if (keys.length == 0) {
                        break;
                    }
                    return new TransactionInfoImpl(new String(transactionId), String.valueOf(cid), container, keys[0]);
                }
            }
        } catch (UnsupportedDeviceException | LostCredentialsException e) {
            throw new InternalException(e.getMessage());
        }
        throw new TransactionContainerInvalidException("Transaction id refers to unexisting container");
    }

    @Override
    public Transaction[] searchTransactionHistory(char[] password, TransactionFilter filter) throws NotImplementedException {
        throw new NotImplementedException();
    }

    @Override
    public void setConnectionConfiguration(ConnectionConfiguration connectionConfig) {
        InputValidator.checkConnectionConfiguration(connectionConfig);
        this.config = connectionConfig;
    }

    /**
     * Sends the new push id or device name to the server for every container, with the
     * container's password.
     */
    @Override
    public void updateDeviceInfo(String userId, char[] currentPassword, char[] newPassword, Parameter[] params)
            throws UnsupportedDeviceException, RemoteException, AuthenticationException, InternalException,
            LostCredentialsException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
            PasswordRequiredException {
        if (params == null) {
            return;
        }
        for (Container container : findContainers(new Parameter[0])) {
            for (Parameter param : params) {
                try {
                    ((ContainerImpl) container).updateDeviceProperty(param.getId(), param.getValue(), currentPassword, new Parameter[0]);
                } catch (ServerOperationFailedException e) {
                    throw new RemoteException(e.getMessage());
                }
            }
        }
    }
}
