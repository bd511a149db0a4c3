/*
 * Declares a map from primitive double keys to byte values, with bulk copy, iteration,
 * predicate-based removal and putAll from a boxed Map. get, put, replace and removeKey return a
 * primitive byte, so they cannot return null for a missing key. getNoEntryValue and getNoEntryKey
 * expose the values used in its place.
 */
package unnamed;

import java.util.Map;

public interface DoubleByteMap {
    boolean containsKey(double key);

    boolean hasKey(double key);

    void assignFrom(DoubleByteMap map);

    double[] copyKeys(double array[]);

    byte put(double key, byte value);

    byte[] copyValues(byte array[]);

    byte replace(double key, byte value, byte newValue);

    byte getNoEntryValue();

    byte putIfAbsent(double key, byte value);

    double[] keys();

    ByteCollection valueCollection();

    void clear();

    double getNoEntryKey();

    byte get(double key);

    boolean remove(double key, byte value);

    boolean forEachKey(ByteIterable procedure);

    boolean forEachEntry(BytePredicate procedure);

    boolean isEmpty();

    DoubleByteIterator iterator();

    KeySet keySet();

    boolean removeAll(ThresholdTest test);

    void putAll(Map<? extends Double, ? extends Byte> map);

    byte removeKey(double key);

    boolean retainAll(ThresholdTest test);

    void forEachValue(Consumer2 action);

    int size();

    boolean containsValue(byte value);

    byte[] values();

}
