/*
 * Declares a map from primitive long keys to primitive int values. It covers lookup, insertion,
 * removal, bulk copying, callback-driven iteration, export to arrays and key or entry objects, and
 * a modification counter.
 */
package unnamed;

import java.util.Map;

public interface LongIntMap2
{

    boolean containsKey(long l);

    boolean containsAllValues(CharPredicate object);

    boolean containsValue(int i);

    void copyFrom(LongIntMap2 jLongIntHashMap);

    boolean forEachKey(LongProcedure longProcedure);

    boolean forEachValue(CharPredicate intProcedure);

    /**
     * Because get returns a plain int, it cannot itself signal a missing key, so containsKey is
     * the way to tell absence apart.
     */
    int get(long l);

    int[] values();

    long[] keyArray();

    long[] keysToArray(long[] a);

    long getDefaultKey();

    boolean isEmpty();

    TimestampedValue iterator();

    HashStrategy entrySet();

    LongSetView keySet();

    int[] toArrayCopy(final int[] target);

    int put(long key, int value);

    int putIfAbsent(long key, int value);

    boolean replace(long key_, int value);

    int remove(long l);

    boolean removeKey(long l);

    boolean removeEntries(KeyCollection longIntPredicate);

    void clear();

    public int incrementValue(long k, int amount, int initialValue);

    int modCount();

    int size();

    void putAll(Map<? extends Long, ? extends Integer> map);

    void forEach(CharProcedure longIntProcedure);

}
