package unnamed;

import java.util.Map;

/**
 * A map of byte keys to float values, under the names its read-only view gives its members; the
 * changes C0, q4, u5, ie and wd keep their short names, as the view shows no more of them.
 */
public interface ByteFloatMap2 {
    int size();

    boolean isEmpty();

    boolean containsKey(byte key);

    boolean containsValue(float value);

    float get(byte key);

    byte getNoEntryKey();

    float getNoEntryValue();

    byte[] keys();

    byte[] keys(byte[] dest);

    float[] values();

    float[] values(float[] dest);

    ByteSet keySet();

    FloatEntrySet valueCollection();

    ByteFloatIterator2 iterator();

    boolean forEachValue(FloatProcedure procedure);

    boolean forEachEntry(ByteFloatProcedure procedure);

    boolean forEachKey(BytePredicate procedure);

    boolean C0(byte key);

    float remove(byte key);

    float q4(byte key, float value);

    float u5(byte key, float value);

    float adjustOrPutValue(byte key, float adjustValue, float putValue);

    boolean ie(byte key, float value);

    boolean wd(ByteFloatProcedure procedure);

    void transformValues(FloatFunction function);

    void putAll(ByteFloatMap2 map);

    void putAll(Map<? extends Byte, ? extends Float> map);

    void clear();
}
