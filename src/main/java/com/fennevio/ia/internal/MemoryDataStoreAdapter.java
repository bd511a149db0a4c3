package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Identifier;
import com.fennevio.ia.service.beans.Parameter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An internal memory datastore used as a volatile cache.
 */
public class MemoryDataStoreAdapter extends DatabaseAdapter implements TimeoutListener {
    private static final Logger LOG = LoggerFactory.getLogger(MemoryDataStoreAdapter.class);

    /**
     * Pending expiry timers by alias. There is one timer per alias, and it is reused when the
     * alias is stored again.
     */
    private Map<Object, DLSequence> timers = new HashMap<>();

    private TimerManagerAndroid scheduler = null;

    /**
     * Delay before a timed entry is removed; it is converted to milliseconds when scheduled, e.g.
     * 30 becomes 30000.
     */
    private long timeoutSeconds = 30; // default timeout in seconds

    /**
     * Serialises access to the parent store between callers and timer callbacks.
     */
    private Object lock = new Object();

    public MemoryDataStoreAdapter(final Context applicationContext) {
        super(applicationContext);
        scheduler = new TimerManagerAndroid();
    }

    /**
     * Runs when an alias timer expires. It deletes the first DATA entry for that alias, if there
     * is one. Any failure is ignored so the timer is still forgotten.
     */
    @Override
    public final void onTimeout(DLSequence timer) {
        LOG.debug("handleTimeout occur on MemoryDataStoreAdapter");

        synchronized (lock) {
            try {
                final Identifier[] keyRecords = super.getIdsByAlias("DATA", (String) timer.getValue());

                if (keyRecords.length != 0) {
                    super.deleteDataItem(((DataItem.DataItemId) keyRecords[0]).getId());
                }
            } catch (Exception e) {
                // the entry may already be gone; the timer is dropped anyway
            }

            timers.remove(timer.getValue());
        }

        LOG.debug("Removed item with alias " + (String) timer.getValue());
    }

    /**
     * Remove entries from the keystore.
     *
     * @param aliases     The record aliases to remove.
     * @throws DeviceKeyException if underlying device key is invalid.
     */
    @Override
    public final DataItem.DataItemId[] deleteDataItemsByAlias(final String[] aliases)
            throws DataItemNotFoundException, DatabaseException {
        // clean timers
        synchronized (lock) {
            for (String alias : aliases) {
                // Null for aliases that were stored without a timer.
                final DLSequence timer = timers.get(alias);
                scheduler.cancel(timer);
                timers.remove(alias);
            }
        }

        synchronized (lock) {
            return super.deleteDataItemsByAlias(aliases);
        }
    }

    /**
     * Store a value under the given alias.
     *
     * @param alias The alias to store the value.
     * @throws DeviceKeyException if underlying device key is invalid.
     */
    @Override
    public final DataItem insertDataItem(final String alias, final byte[] value, final Parameter[] options, final ProtectionPolicy.PolicyId policy) throws DatabaseException {
        DataItem result = null;

        // With "useTimer", an existing record for the alias is overwritten in place rather than
        // added again, so the alias keeps a single record.
        if (ParameterUtils.findParameter(options, "useTimer") != null) {
            synchronized (lock) {
                final Identifier[] keyRecords = super.getIdsByAlias("DATA", alias);

                if (keyRecords.length != 0) {
                    try {
                        super.updateDataItem((DataItem.DataItemId) keyRecords[0], value, null);

                        result = super.getDataItem((DataItem.DataItemId) keyRecords[0], true);
                    } catch (DataItemNotFoundException e) {
                        // Rewrapped so the method only throws its declared DeviceKeyException.
                        throw new DatabaseException(e.getMessage(), e);
                    }
                } else {
                    result = super.insertDataItem(alias, value, options, policy);
                }
            }

            synchronized (lock) {
                DLSequence timer;

                if (timers.containsKey(alias)) {
                    LOG.debug("Found existing timer in hash map");
                    timer = timers.get(alias);
                } else {
                    LOG.debug("Creating new timer");
                    timer = new DLSequence(alias);
                }

                timer.setListener(this);
                // Every timed store schedules the alias timer again, using the timeout current at that
                // moment.
                scheduler.schedule(timer, timeoutSeconds * 1000);
                timers.put(alias, timer);
            }
        } else {
            result = super.insertDataItem(alias, value, options, policy);
        }

        return result;
    }

    /**
     * Ends a transaction left open on the in-memory database.
     */
    protected final void closeTransaction() {
        // Does nothing when there is no database or no open transaction.
        if (database != null) {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Set the time out in seconds.
     *
     * @param timeoutSeconds timeout in seconds
     */
    public final void setTimeoutSeconds(final long timeoutSeconds) {
        // Only affects timers scheduled after this call. Timers already scheduled keep their
        // delay.
        this.timeoutSeconds = timeoutSeconds;
    }
}
