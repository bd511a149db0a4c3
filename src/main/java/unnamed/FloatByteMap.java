package unnamed;

import java.util.Map;

/**
 * A map of float keys to byte values; getDefaultValue() is the value that stands for "no entry".
 * Members as its read-only view calls them.
 */
public interface FloatByteMap {
    byte getDefaultValue();

    float getLoadFactor();

    int size();

    boolean isEmpty();

    boolean containsKey(float key);

    boolean containsValue(byte value);

    byte get(float key);

    byte put(float key, byte value);

    boolean putIfAbsent(float key, byte value);

    byte update(float key, byte value);

    byte replace(float key, byte oldValue, byte newValue);

    byte remove(float key);

    boolean removeKey(float key);

    void putAll(Map<? extends Float, ? extends Byte> map);

    void putAllMap(FloatByteMap map);

    void clear();

    FloatSet keySet();

    float[] keyArray();

    float[] toFloatArray(float[] dest);

    ByteCollection entrySet();

    byte[] values();

    byte[] toByteArray(byte[] dest);

    FloatByteIterator iterator();

    boolean containsAll(FloatPredicate keys);

    boolean containsFloatKey(BytePredicate predicate);

    boolean addAll(FloatByteTest test);

    boolean retainAll(FloatByteTest test);

    void transformValues(Consumer2 function);
}
