package unnamed;

import java.util.Map;

/**
 * A map of float keys to int values. Members as its read-only view calls them.
 */
public interface FloatIntMap {
    int getNoEntryKey();

    float getNoEntryValue();

    int size();

    boolean isEmpty();

    boolean containsKey(float key);

    boolean containsValue(int value);

    int get(float key);

    int put(float key, int value);

    int putIfAbsent(float key, int value);

    int adjustOrPutFloat(float key, int adjustValue, int putValue);

    boolean replaceFloat(float key, int value);

    int removeKey(float key);

    boolean removeFloat(float key);

    boolean removeEntry(FloatIntEntry entry);

    boolean hasEntry(FloatIntEntry entry);

    void putAll(Map<? extends Float, ? extends Integer> map);

    void putAllFrom(FloatIntMap map);

    void clear();

    FloatSet keySet();

    float[] keysToArray();

    HashStrategy valueCollection();

    int[] values();

    int[] copyValuesInto(int[] dest);

    FloatIntIterator iterator();

    void forEachEntry(IntMapper function);

    boolean forEachValue(CharPredicate procedure);

    boolean containsEntry(FloatPredicate procedure);
}
