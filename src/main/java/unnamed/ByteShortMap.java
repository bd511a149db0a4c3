/*
 * Declares operations for a map from primitive byte keys to short values: lookups, puts and
 * removals, bulk copy and retain, export of keys and values to arrays, iteration, procedures over
 * entries, and a hashing strategy.
 */
package unnamed;

import java.util.Map;

public interface ByteShortMap {

    int size();

    boolean isEmpty();

    void transformValues(DoubleShortProcedure procedure);

    byte getNoEntryKey();

    short getNoEntryValue();

    boolean containsKey(byte value);

    boolean containsValue(short value);

    /**
     * The results of get, put, putIfAbsent and remove are primitive shorts, so they cannot be
     * null.
     */
    short get(byte key);

    boolean isKeyPresent(byte value);

    short put(byte value, short value2);

    short putIfAbsent(byte value, short i);

    short remove(byte key);

    boolean removeAllKeys(BytePredicate condition);

    void putAllFrom(ByteShortMap otherMap);

    void clear();

    byte[] keysInto(byte[] dest);

    byte[] keys();

    short[] valuesInto(short[] dest);

    short[] values();

    HashingStrategy getHashingStrategy();

    ByteShortIterator iterator();

    boolean forEachEntry(ByteShortProcedure procedure);

    ByteSet keySet();

    boolean containsEntry(byte key, short value);

    boolean containsAllKeys(ByteCollection collection);

    boolean retainKeys(ByteCollection collection);

    short adjustOrPutValue(byte key, short adjustValue, short putValue);

    void putAll(Map<? extends Byte,? extends Short> collection);
}
