package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InvalidPasswordException;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares the version stored with a data item's parameters against a fixed current version and
 * yields -1, 0 or 1, like a comparator. The stored value is read through the persistent key
 * located from the Context and key given to the two-argument constructor.
 */
public class VersionChecker {

    private static final Logger LOG = LoggerFactory.getLogger(VersionChecker.class);

    private Context context;
    private String key;
    /**
     * Fixed at 6 and never reassigned in this class; getCurrentVersion exposes it.
     */
    private int currentVersion = 6;

    public VersionChecker() {
    }

    public VersionChecker(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public final int getCurrentVersion() {
        return this.currentVersion;
    }

    protected final int compareVersion(DataItem.DataItemId doc) {
        int result = -1;
        try {
            // The parameter must hold an Integer; any other type raises a ClassCastException,
            // which the catch below turns into -1.
            Integer store = (Integer) ParameterUtils.getValue(KeyStoreManager.getPersistentKey(context, key).getParamsOf(doc), "tk_item_version");
            if (store == null) {
                LOG.debug("Version not found");
                // a missing version is treated as matching the current one
                result = 0;
            } else {
                Integer docVersion;

                docVersion = Integer.valueOf(this.currentVersion);
                LOG.debug("currentVersion : " + String.valueOf(docVersion));
                // With current version 6, a stored 5 gives -1, a stored 7 gives 1 and a stored 6
                // gives 0.
                if (store < docVersion)
                  result = -1;
                else if (store > docVersion)
                  result = 1;
                else
                  result = 0;
            }
        } catch (Exception e) {
            LOG.debug("check version failure - " + e.getMessage());
            // Any failure reads as -1, the same result as an older stored version.
            result = -1;
        }
        return result;
    }

    public void migrateKey(SecretKeyData.KeyItemId doc, Object data, KeyStoreBase password) throws InvalidPasswordException {

    }

    public void migrateData(DataItem.DataItemId doc, Object data) throws InvalidPasswordException {

    }
}
