/*
 * Gathers key/value pairs from three maps held by a config builder: first the context entries,
 * then the plain entries, then the extra entries. Each value is tested by its own ArgChecks
 * predicate, and every match is passed as a new Item to a q1b result that is created only on the
 * first match. Flag 0x100 ends the search at the first match. With no matches the result is null.
 * Two static counters step as the checks proceed.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PairListBuilder {
    private static int stateA;
    private static int stateB = 1;
    private final String prefix;

    public PairListBuilder() {
        this.prefix = "";
    }

    public q1b<Item> collectPairs(final Context context, int flags, final ConfigResult.Builder builder) throws ClientException2 {
        int flow = stateA;
        // The expression equals flow + 0x51, so stateA 0 gives stateB 81.
        int next = (flow ^ 0x51) + ((flow & 0x51) << 1);
        stateB = next % 128;
        int parity = next % 2;
        // The builder is checked before the context, so when both are null the error code is 0x7E.
        if(builder == null) {
            throw new ClientException2(0x7E, null);
        }
        if(context == null) {
            throw new ClientException2(0x67, null);
        }
        // Flags are validated before bit 0x100 is read from them.
        ArgChecks.checkFlags(flags);
        // Flag 0x100: return after the first match
        boolean stopAtFirst;
        if((flags & 0x100) != 0) {
            flow = stateA;
            next = (flow ^ 0x67) + ((flow & 0x67) << 1);
            stateB = next % 128;
            parity = next % 2;
            stopAtFirst = true;
        }
        else {
            flow = stateA;
            next = (flow ^ 0x21) + ((flow & 0x21) << 1);
            stateB = next % 128;
            parity = next % 2;
            stopAtFirst = false;
        }

        q1b<Item> rDesc = null;

        Map<String, String> entries = builder.getEntries(ConfigResult.Key2.CONTEXT_ENTRIES);
        if(entries != null) {
            flow = stateB;
            // This sums to flow + 0x2d, so stateB 81 gives 126.
            next = (flow & 0x2d) + (flow | 0x2d);
            stateA = next % 128;
            if(next % 2 != 0) {
                entries.isEmpty();
                throw null;
            }
            if(!entries.isEmpty()) {
                flow = stateA;
                next = ((flow | 0x6d) << 1) - (flow ^ 0x6d);
                stateB = next % 128;
                parity = next % 2;
                Iterator<Map.Entry<String, String>> iterator = entries.entrySet().iterator();
                if(parity == 0) {
                    int fault = 10 / 0;
                }
                while(iterator.hasNext()) {
                    Map.Entry<String, String> pool_entry = iterator.next();
                    // Null entries are skipped without any check being run.
                    if(pool_entry == null) {
                        continue;
                    }
                    flow = stateB;
                    next = (flow ^ 0x59) + ((flow & 0x59) << 1);
                    stateA = next % 128;
                    parity = next % 2;
                    // Context entries match only when their value passes the check against the
                    // supplied context.
                    if(!ArgChecks.isMatchInContext(context, pool_entry.getValue())) {
                        continue;
                    }

                    next = stateA + 75;
                    stateB = next % 128;
                    if(next % 2 == 0) {
                        int fault = 7 / 0;
                    }
                    // The result is created lazily, so a search with no hits returns null instead
                    // of an empty q1b.
                    if(rDesc == null) {
                        rDesc = new q1b<>();
                    }

                    rDesc.o(new Item(pool_entry.getKey(), pool_entry.getValue()));
                    // Returning here skips the plain and extra maps altogether.
                    if(stopAtFirst) {
                        return rDesc;
                    }
                }
            }
        }

        // Plain entries are checked against their value alone, with no context.
        entries = builder.getEntries(ConfigResult.Key2.PLAIN_ENTRIES);
        if(entries != null) {
            flow = stateB;
            next = (flow & 0x45) + (flow | 0x45);
            stateA = next % 128;
            parity = next % 2;
            boolean empty = entries.isEmpty();
            if(parity != 0) {
                int fault = 29 / 0;
            }

            if(!empty) {
                next = stateB + 109;
                stateA = next % 128;
                Set<Map.Entry<String, String>> set = entries.entrySet();
                if(next % 2 != 0) {
                    set.iterator();
                    throw null;
                }
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                while(iterator.hasNext()) {
                    flow = stateB;
                    next = (flow ^ 0x31) + ((flow & 0x31) << 1);
                    stateA = next % 128;
                    parity = next % 2;
                    Map.Entry<String, String> pool_entry2 = iterator.next();
                    if(pool_entry2 == null || !ArgChecks.isMatch(pool_entry2.getValue())) {
                        continue;
                    }

                    next = stateB + 5;
                    stateA = next % 128;
                    parity = next % 2;
                    if(rDesc == null) {
                        rDesc = new q1b<>();
                        next = stateA + 113;
                        stateB = next % 128;
                        parity = next % 2;
                    }

                    rDesc.o(new Item(pool_entry2.getKey(), pool_entry2.getValue()));
                    // Without the stop flag, matches from every map go on into the same rDesc.
                    if(!stopAtFirst) {
                        continue;
                    }

                    flow = stateB;
                    next = (flow ^ 0x33) + ((flow & 0x33) << 1);
                    stateA = next % 128;
                    if(next % 2 == 0) {
                        return rDesc;
                    }
                    throw null;
                }
            }
        }

        // Extra entries use a third predicate, and a null or empty map falls through to the final
        // return.
        entries = builder.getEntries(ConfigResult.Key2.EXTRA_ENTRIES);
        if(entries != null && !entries.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = entries.entrySet().iterator();
            while(iterator.hasNext()) {
                next = stateB + 49;
                stateA = next % 128;
                parity = next % 2;
                Map.Entry<String, String> pool_entry3 = iterator.next();
                if(pool_entry3 == null) {
                    continue;
                }

                next = stateB + 109;
                stateA = next % 128;
                if(next % 2 != 0) {
                    ArgChecks.isExtraMatch(pool_entry3.getValue());
                    throw null;
                }
                if(ArgChecks.isExtraMatch(pool_entry3.getValue())) {
                    next = stateB + 84 - 1;
                    stateA = next % 128;
                    parity = next % 2;
                    if(rDesc == null) {
                        rDesc = new q1b<>();
                    }

                    rDesc.o(new Item(pool_entry3.getKey(), pool_entry3.getValue()));
                    if(stopAtFirst) {
                        next = stateB + 57;
                        stateA = next % 128;
                        parity = next % 2;
                        return rDesc;
                    }
                }
            }
            // This carries whatever the earlier maps collected, or null if nothing matched.
            return rDesc;
        }

        return rDesc;
    }
}
