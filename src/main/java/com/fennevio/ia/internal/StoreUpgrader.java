/*
 * Brings a persistent store up to module version 51 in two steps, reading and writing the version
 * through the ASN1Object created in the constructor. Step 3 adds a legacyOauthEndpoint flag set to
 * "true" when it is absent. Step 51 writes the creation, expiry and renewal dates passed to the
 * constructor and copies any provisioned protocol version into a history property. Each step
 * records its version only after its writes succeed, and failures are logged rather than thrown,
 * so a later upgrade call retries from where it stopped.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreUpgrader {

    private static final Logger LOG = LoggerFactory.getLogger(StoreUpgrader.class);

    private Context context;
    private String name;
    private ASN1Object store;
    private long creationDate;
    private long expiryDate;
    private long renewalDate;

    public StoreUpgrader(Context context, String identifier, long creationDate, long expiryDate, long renewalDate) {
        this.context = context;
        this.name = identifier;
        this.creationDate = creationDate;
        this.expiryDate = expiryDate;
        this.renewalDate = renewalDate;
        store = new ASN1Object(context, identifier);
    }

    // Updates the property if it already exists, otherwise creates it.
    private static void writeProperty(String propertyName, byte[] value, SecureStore propertyMap,
                                      Protector key)
            throws RequiredParameterException, InternalErrorException, SecureDataNotFoundException,
            AuthenticationException, InvalidPasswordException, FingerprintAuthenticationRequiredException,
            FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException, UnsupportedDeviceException {
        LOG.debug("-->");
        // Only the first id found for the name is updated, so running the upgrade again rewrites a
        // property rather than duplicating it.
        DataItem.DataItemId[] encrypted = propertyMap.getDataItemIds(propertyName);
        if (encrypted.length > 0) {
            DataItem property = propertyMap.getDataItem(encrypted[0], key);
            property.setData(value);
            propertyMap.updateDataItem(property, key);
        } else {
            propertyMap.addDataItem(propertyName, null, value, key);
        }
        LOG.debug("--<");
    }

    protected final void upgrade() {
        LOG.debug("-->");
        int currentVersion = store.getModuleVersion();
        if (currentVersion < 3) {
            try {
                LOG.debug("-->");
                try {
                    LOG.debug(" Updating to 3.0");
                    Protector key = ProtectorFactory
                        .getDefault(context, name);
                    SecureStore map = KeyStoreManager.getPersistentKey(context, name);
                    DataItem.DataItemId[] property = map.getDataItemIds("legacyOauthEndpoint");
                    if (property.length == 0) {
                        LOG.debug(" Forcing the use of old URI.");
                        map.addDataItem("legacyOauthEndpoint", null,
                                StoreDataUtils.charsToBytes("true".toCharArray()), key);
                    }
                    store.setModuleVersion(3);
                } catch (Throwable e) {
                    LOG.error("update To version 3 failed: " + e.getMessage());
                    throw new StoreException(e.getMessage());
                }
                LOG.debug("--<");
            } catch (StoreException e) {
                LOG.error("Update 3.0 failed: " + e.getMessage());
            }
        }
        // This rereads the stored version instead of using currentVersion, so step 51 runs only if
        // step 3 succeeded now or earlier, and a store already at 51 or higher skips both steps.
        if (currentVersion < 51 && store.getModuleVersion() >= 3) {
            try {
                LOG.debug("-->");
                Protector key = ProtectorFactory
                    .getDefault(context, name);
                SecureStore map = KeyStoreManager.getPersistentKey(context, name);
                writeProperty("PROPERTY_expiryDate", StoreDataUtils.charsToBytes(StoreDataUtils.longToChars(expiryDate)), map, key);
                writeProperty("PROPERTY_creationDate", StoreDataUtils.charsToBytes(StoreDataUtils.longToChars(creationDate)), map, key);
                writeProperty("PROPERTY_renewalDate", StoreDataUtils.charsToBytes(StoreDataUtils.longToChars(renewalDate)), map, key);
                DataItem.DataItemId[] encodedProtocolVersion = map
                    .getDataItemIds("PROPERTY_provProtocolVersion");
                // The history copy happens only when a provisioned protocol version exists;
                // otherwise the step still sets version 51.
                if (encodedProtocolVersion != null && encodedProtocolVersion.length > 0) {
                    byte[] encoded = map.getDataItem(encodedProtocolVersion[0], key).getData();
                    writeProperty("PROPERTY_protocolVersionHistory", encoded, map, key);
                }
                // Reached only after every write above succeeds; an exception leaves the version
                // below 51, and writes already made stay and are overwritten on the next try.
                store.setModuleVersion(51);
                LOG.debug("--<");
            } catch (Throwable e) {
                LOG.error("Update to 5.1 failed: " + e.getMessage());
            }
        }
        LOG.debug("--<");
    }
}
