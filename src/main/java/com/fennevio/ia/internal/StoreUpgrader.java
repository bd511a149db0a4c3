package com.fennevio.ia.internal;

import android.content.Context;

import unnamed.hj5;
import unnamed.tj5;

/**
 * Brings a stored container up to the current layout version, applying one step per version
 * threshold.
 */
public class StoreUpgrader {

    private static final hj5 LOG = tj5.i(StoreUpgrader.class);

    private Context context;
    private String name;
    private StoreVersion store;
    private long creationDate;
    private long expiryDate;
    private long renewalDate;

    public StoreUpgrader(Context context, String identifier, long creationDate, long expiryDate, long renewalDate) {
        this.context = context;
        this.name = identifier;
        this.creationDate = creationDate;
        this.expiryDate = expiryDate;
        this.renewalDate = renewalDate;
        store = new StoreVersion(context, identifier);
    }

    // Updates the property if it already exists, otherwise creates it.
    private static void writeProperty(String propertyName, byte[] value, PropertyMap propertyMap,
                                      StoreKey key)
            throws KeyAccessException, ContainerAccessException, PropertyReadException, PropertyWriteException,
            StoreException, PolicyViolationException, FingerprintNotEnrolledException,
            AuthenticationRequiredException, KeyUnavailableException, CipherOperationException,
            DeviceSecurityException, KeyCreationException {
        LOG.Q("-->");
        StoredProperty.Reference[] encrypted = propertyMap.find(propertyName);
        // When several properties share the name, only the first matching reference is updated.
        if (encrypted.length > 0) {
            StoredProperty property = propertyMap.read(encrypted[0], key);
            property.setValue(value);
            propertyMap.update(property, key);
        } else {
            propertyMap.create(propertyName, null, value, key);
        }
        LOG.Q("--<");
    }

    /**
     * Steps run in ascending order. Each step records its version only after its writes succeed,
     * so a failed step is retried on the next call. Failures are logged and never thrown.
     */
    protected final void upgrade() {
        LOG.Q("-->");
        int currentVersion = store.getVersion();
        // Stores older than version 3 are flagged to keep the legacy OAuth endpoint. The flag is
        // created only if absent, so a rerun adds no duplicate.
        if (currentVersion < 3) {
            try {
                LOG.Q("-->");
                try {
                    LOG.Q(" Updating to 3.0");
                    StoreKey key = StoreKeys
                        .get(context, name);
                    PropertyMap map = PropertyMaps.open(context, name);
                    StoredProperty.Reference[] property = map.find("legacyOauthEndpoint");
                    if (property.length == 0) {
                        LOG.Q(" Forcing the use of old URI.");
                        map.create("legacyOauthEndpoint", null,
                                ByteEncoder.fromChars("true".toCharArray()), key);
                    }
                    store.setVersion(3);
                } catch (Throwable e) {
                    LOG.e("update To version 3 failed: " + e.getMessage());
                    throw new StoreException(e.getMessage());
                }
                LOG.Q("--<");
            } catch (StoreException e) {
                LOG.e("Update 3.0 failed: " + e.getMessage());
            }
        }
        if (currentVersion < 51) {
            try {
                LOG.Q("-->");
                StoreKey key = StoreKeys
                    .get(context, name);
                PropertyMap map = PropertyMaps.open(context, name);
                // Stores the constructor's dates as encoded longs, overwriting any existing
                // values.
                writeProperty("PROPERTY_expiryDate", ByteEncoder.fromLong(expiryDate), map, key);
                writeProperty("PROPERTY_creationDate", ByteEncoder.fromLong(creationDate), map, key);
                writeProperty("PROPERTY_renewalDate", ByteEncoder.fromLong(renewalDate), map, key);
                StoredProperty.Reference[] encodedProtocolVersion = map
                    .find("PROPERTY_provProtocolVersion");
                // The history is seeded from the stored provisioning protocol version only when
                // one exists.
                if (encodedProtocolVersion != null && encodedProtocolVersion.length > 0) {
                    byte[] encoded = map.read(encodedProtocolVersion[0], key).getValue();
                    writeProperty("PROPERTY_protocolVersionHistory", encoded, map, key);
                }
                store.setVersion(51);
                LOG.Q("--<");
            } catch (Throwable e) {
                LOG.e("Update to 5.1 failed: " + e.getMessage());
            }
        }
        LOG.Q("--<");
    }
}
