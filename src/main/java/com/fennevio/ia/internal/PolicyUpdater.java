/*
 * Migrates stored credential data once, driven by a version number kept in a VersionStore. Below
 * version 52, upgrade runs two steps in order. First, the containerActive attribute of matching
 * entries in the "hid_device" container is renamed to status, with the value ACTIVE or INACTIVE.
 * Then entries marked ACTIVE have their containers' attributes re-processed through the cipher and
 * get expiry, renewal and creation dates from the earliest dates of their keys. Each step records
 * its own version on success, and a failing step is logged without stopping the next.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.manager.SDKConstants;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class PolicyUpdater {
    private static final Logger2 LOG = LoggerFactory.getLogger(PolicyUpdater.class);

    private Context context;
    private ContainerNames containerNames;
    private VersionStore versionStore;
    /**
     * Set by upgrade before each step; updateContainerActive and addMissingDates read it and
     * assume it is already loaded.
     */
    private KeyContainer keyContainer = null;

    public PolicyUpdater(Context ctx, ContainerNames containerNames) {
        this.context = ctx;
        this.containerNames = containerNames;
        this.versionStore = new VersionStore(ctx, "hid_device");
    }

    /**
     * Holds the two millisecond dates found by readExpiryInfo; the getters render them as char
     * arrays through DateUtils, so they can be stored as attribute values.
     */
    final class ExpiryInfo {
        private Long expiryDate;

        private Long creationDate;

        public ExpiryInfo(Long expiryDate, Long creationDate) {
            this.expiryDate = expiryDate;
            this.creationDate = creationDate;
        }

        public final char[] getCreationDate() {
            return DateUtils.toChars(creationDate);
        }

        public final char[] getExpiryDate() {
            return DateUtils.toChars(expiryDate);
        }

    }

    /**
     * Scans the keys of the named container for each of four key usages and returns the earliest
     * creation date and the earliest expiry date among them. Zero means nothing found yet, so the
     * first key's dates are always taken. For example, keys expiring at 500 and then 300 give 300.
     * With no keys at all, both dates stay 0.
     */
    private ExpiryInfo readExpiryInfo(String keyContainerName) throws LostCredentialsException, CredentialException,
            KeyAccessException, StorageException, UpdateException, ValidationException,
            ParseException, TagException, ReadStateException, RecordException, EncodingException, DecodingException,
            ReadException, WriteException {
        LOG.debug("-->");
        char keyUsageList[][] = { SDKConstants.KEY_PROPERTY_USAGE_TXPROTECT, SDKConstants.KEY_PROPERTY_USAGE_AUTH,
                SDKConstants.KEY_PROPERTY_USAGE_SIGN, SDKConstants.KEY_PROPERTY_USAGE_OTP };
        long expiryDate = 0;
        Long creationDate = (long) 0;
        Long tmpExpiry = expiryDate;
        Long tmpCreation = creationDate;
        for (char[] keyUsage : keyUsageList) {
            Attribute attributes[] = QueryBuilder.build(new Parameter[] { new Parameter("KeyUsage", keyUsage) });
            SecretKeyData.KeyItemId keysList[];
            // This local shadows the keyContainer field, so the scan does not touch the container
            // that upgrade loaded.
            KeyContainer keyContainer = KeyContainerLoader.load(context, keyContainerName);
            keysList = keyContainer.findKeyIds(attributes);
            for (SecretKeyData.KeyItemId id : keysList) {
                KeyInfo info = new KeyInfo(context, keyContainerName, id);
                tmpExpiry = DateUtils.toMillis(info.getAttribute("KeyExpiryDate"));
                tmpCreation = DateUtils.toMillis(info.getAttribute("KeyCreationDate"));

                if (creationDate == 0 || creationDate > tmpCreation) {
                    creationDate = tmpCreation;
                }
                if (expiryDate == 0 || expiryDate > tmpExpiry) {
                    expiryDate = tmpExpiry;
                }
            }
        }
        return new ExpiryInfo(expiryDate, creationDate);
    }

    /**
     * For each entry, loads the container named by that entry. For every attribute other than the
     * version and name ones, it decrypts the attribute lists with the cipher, writes them back
     * with update, then repacks the two byte values through the cipher and stores them with
     * setAttribute. A failure on one attribute is logged and the loop moves on. A failure outside
     * that, such as loading a container, ends the whole pass and is also only logged.
     */
    private void updateAttributes(ProtectedEntry.EntryRef[] arr, CipherAlgorithm cipher) {
        try {
            for (ProtectedEntry.EntryRef ers : arr) {
                String containerKey = ContainerUtils.toText(ers.getName());

                KeyContainer container = KeyContainerLoader.load(context, containerKey);

                ContainerAttributes.AttributeName attributeNames[] = container.getAttributeNames();

                for (ContainerAttributes.AttributeName name : attributeNames) {
                    AttributeData value = container.getAttribute(name);
                    if (!name.getName().equalsIgnoreCase(KnownAttributes.VERSION.getName())
                            && !name.getName().equalsIgnoreCase(ContainerNames.NAME.getName())) {
                        container.check();
                        try {
                            Attribute[] tmpAttributes = value.getAttributes();
                            Attribute[] decryptedTmpAttributes = AttributeUtils.decrypt(tmpAttributes, cipher);
                            AttributeMetadata metadata = value.getCause();

                            metadata.setAttributes(AttributeUtils.decrypt(metadata.getAttributes(), cipher));
                            value.setCause(metadata);
                            value.setAttributes(decryptedTmpAttributes);
                            container.update(value.getEncoding(), value.getAttributes(), value.getCause()
                                    .getAttributes());
                            byte[] oldIv = value.getEncryptedValue();
                            byte[] oldsecret = value.getIv();
                            List<byte[]> mergedIv = new ArrayList<byte[]>();
                            mergedIv.add(oldsecret);
                            mergedIv.add(oldIv);
                            // The values are packed in the order getIv then getEncryptedValue, and
                            // the first two elements unpacked from that result are what
                            // setAttribute stores.
                            byte[] mergedSecret = cipher.pack(mergedIv);
                            List<byte[]> secures = cipher.unpack(mergedSecret);
                            container.setAttribute(value.getEncoding(), secures.get(0), secures.get(1));
                        } catch (Exception ex) {
                            LOG.debug("Update failed : " + ex.getMessage());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LOG.debug("cannot update policy item");
        }
    }

    /**
     * Finds entries whose containerActive attribute equals status and opens each with the device
     * cipher. It renames that attribute to status and sets it to ACTIVE when its value is true in
     * any letter case, else INACTIVE. All changed entries are then saved in one call. Requires
     * keyContainer to be loaded.
     */
    private void updateContainerActive(String status) throws ContainerException, KeyAccessException, StorageException,
            ReadException, DecodingException, RecordException, EncodingException, CredentialException,
            ReadStateException, TagException, WriteException, UpdateException, ValidationException, ParseException {
        LOG.debug("-->");
        List<Attribute> statusAttributeList = new ArrayList<Attribute>();
        List<ProtectedEntry> entriesToModify = new ArrayList<ProtectedEntry>();
        statusAttributeList.add(new Attribute("containerActive", status.toCharArray()));

        ProtectedEntry.EntryRef[] stagedCredentials = keyContainer.findEntries(statusAttributeList.toArray(new Attribute[statusAttributeList
                .size()]));

        CipherAlgorithm cipher = CipherFactory.create(context, "hid_device", containerNames,
                null);
        for (ProtectedEntry.EntryRef stagedEntry : stagedCredentials) {
            ProtectedEntry protectedEntry = keyContainer.openEntry(stagedEntry, cipher);
            Attribute[] attributes = protectedEntry.getAttributes();
            Attribute containerAttribute = AttributeUtils.find(attributes, "containerActive");
            containerAttribute.setName("status");
            if (new String(containerAttribute.getValue()).equalsIgnoreCase("true")) {
                containerAttribute.setValue("ACTIVE".toCharArray());
            } else {
                containerAttribute.setValue("INACTIVE".toCharArray());
            }
            protectedEntry.setAttributes(attributes);
            entriesToModify.add(protectedEntry);
        }
        if (!entriesToModify.isEmpty()) {
            keyContainer.saveEntries(
                    entriesToModify.toArray(new ProtectedEntry[entriesToModify.size()]), cipher);
        }
        LOG.debug("--<");
    }

    /**
     * Opens each entry, and when any of expiryDate, renewalDate or creationDate is missing,
     * computes dates from the keys of the container named by the entry and appends all three, even
     * if only one was absent. The renewal date is set equal to the expiry date. Any failure is
     * logged and rethrown wrapped in RuntimeException, which upgrade catches.
     */
    private void addMissingDates(ProtectedEntry.EntryRef[] entries, CipherAlgorithm cipher) {
        try {
            List<ProtectedEntry> entriesToModify = new ArrayList<ProtectedEntry>();
            for (ProtectedEntry.EntryRef entry : entries) {
                ProtectedEntry protectedEntry = keyContainer.openEntry(entry, cipher);
                Attribute[] tmpAttributes = protectedEntry.getAttributes();
                String containerName = ContainerUtils.toText(entry.getName());

                Attribute expiry = AttributeUtils.find(tmpAttributes, "expiryDate");
                Attribute renewal = AttributeUtils.find(tmpAttributes, "renewalDate");
                Attribute creation = AttributeUtils.find(tmpAttributes, "creationDate");

                if (expiry == null || renewal == null || creation == null) {
                    ExpiryInfo expiryInfo = this.readExpiryInfo(containerName);

                    expiry = new Attribute("expiryDate", expiryInfo.getExpiryDate());
                    renewal = new Attribute("renewalDate", expiryInfo.getExpiryDate());
                    creation = new Attribute("creationDate", expiryInfo.getCreationDate());

                    tmpAttributes = AttributeUtils.append(tmpAttributes, expiry);
                    tmpAttributes = AttributeUtils.append(tmpAttributes, renewal);
                    tmpAttributes = AttributeUtils.append(tmpAttributes, creation);
                    protectedEntry.setAttributes(tmpAttributes);
                    entriesToModify.add(protectedEntry);
                }
            }
            if (!entriesToModify.isEmpty()) {
                keyContainer.saveEntries(entriesToModify.toArray(new ProtectedEntry[entriesToModify.size()]), cipher);
            }
        } catch (Throwable e) {
            LOG.error("update failed: "+e.getMessage());
            throw new RuntimeException(e);
        }
    }

    protected final void upgrade() {
        LOG.debug("-->");
        int moduleVersion = versionStore.getVersion();
        LOG.debug("moduleVersion="+moduleVersion);
        // A stored version of 50 still enters here, so the first step runs again before the
        // second; at 52 or above nothing runs.
        if (moduleVersion < 52) {
            try {
                LOG.debug("updateTo50");
                LOG.debug("-->");
                // Loaded into the field because updateContainerActive reads it from there.
                keyContainer = KeyContainerLoader.load(context, "hid_device");

                updateContainerActive("true");
                updateContainerActive("false");
                // Recorded only when both calls succeed; if either fails, the version is left as
                // it was and the second step still runs.
                versionStore.setVersion(50);
                LOG.debug("--<");
            } catch (Throwable e) {
                LOG.error("Update 5.0 failed: "+e.getMessage());
            }

            try {
                LOG.debug("updateTo511");
                CipherAlgorithm cipher;
                keyContainer = KeyContainerLoader.load(context, "hid_device");

                ProtectedEntry.EntryRef[] arr;

                List<Attribute> lstAttribute = new ArrayList<Attribute>();
                lstAttribute.add(new Attribute("status", "ACTIVE".toCharArray()));
                arr = keyContainer.findEntries(lstAttribute.toArray(new Attribute[lstAttribute.size()]));

                cipher = CipherFactory.create(context, "hid_device", containerNames,
                        null);
                this.updateAttributes(arr, cipher);
                this.addMissingDates(arr, cipher);
                // Reached only if addMissingDates did not throw; updateAttributes swallows its own
                // failures, so it never blocks this.
                versionStore.setVersion(52);
            } catch (Throwable e) {
                LOG.error("Update to 5.11 failed: "+e.getMessage());
            }
        }
        LOG.debug("--<");
    }
}
