package unnamed;

import java.util.Map;

/**
 * A map of float keys to long values; getDefaultKey() and defaultValue() stand for "no entry".
 * Members as its synchronized wrapper calls them.
 */
public interface FloatLongMap {
    float getDefaultKey();

    long defaultValue();

    int size();

    boolean isEmpty();

    boolean containsKey(float key);

    boolean containsFloat(float key);

    boolean containsValue(long value);

    long get(float key);

    long getOrDefault(float key, long fallback);

    long put(float key, long value);

    long replace(float key, long value, long otherValue);

    boolean replaceValue(float key, long value);

    long remove(float key);

    boolean containsEntry(FloatLongEntry entry);

    boolean removeEntry(FloatLongEntry entry);

    void putAll(Map<? extends Float, ? extends Long> map);

    void putAllFrom(FloatLongMap map);

    void clear();

    FloatSet keySet();

    float[] keys();

    float[] toArray(float[] dest);

    LongCollection2 entrySet();

    long[] values();

    long[] fillValues(long[] dest);

    FloatLongIterator iterator();

    boolean containsAll(FloatPredicate procedure);

    boolean removeIf(KeyCollection procedure);

    void forEachEntry(FloatLongConsumer consumer);
}
