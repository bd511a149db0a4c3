/*
 * Contract for a map from primitive long keys to byte values, so lookups and updates need no
 * boxing. Because get, put and remove return a primitive byte they cannot return null;
 * getNoEntryKey and getNoEntryValue report the sentinel values the implementation uses. Only
 * putAll accepts boxed Long and Byte entries.
 */
package unnamed;

import java.util.Map;

/**
 * A map from primitive {@code long} keys to {@code byte} values.
 */
public interface Long2ByteMap {

    boolean containsKey(long key);

    byte adjustOrPutValue(long key, byte adjustAmount, byte putAmount);

    boolean increment(long key);

    boolean forEachEntry(LongByteProcedure procedure);

    public void copyFrom(Long2ByteMap from);

    byte[] values(byte[] array);

    byte put(long key, byte value);

    byte getNoEntryValue();

    public long[] toLongArray(long[] a) ;

    long[] keys();

    ByteCollection valueCollection();

    void clear();

    long getNoEntryKey();

    boolean retainEntries(LongByteProcedure procedure);

    boolean forEachKey(LongProcedure procedure);

    boolean isEmpty();

    public ValueIterator iterator();

    byte get(long key);

    LongSet keySet();

    boolean forEachValue(ByteProcedure procedure);

    byte putIfAbsent(long key, byte value);

    byte remove(long key);

    void putAll(Map<? extends Long, ? extends Byte> map);

    void transformValues(ByteFunction function);

    boolean adjustValue(long key, byte amount);

    int size();

    boolean containsValue(byte value);

    public byte[] values();
}
