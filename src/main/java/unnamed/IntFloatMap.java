package unnamed;

import java.util.Map;

/**
 * A map of int keys to primitive float values; defaultReturnValue() is what get and remove return for a missing key.
 */
public interface IntFloatMap {
    boolean containsValue(float value);
    boolean containsAll(FloatPredicate predicate);
    boolean containsKey(int key);
    float getOrDefault(int key, float defaultIfAbsent);
    boolean containsEntry(CharPredicate entryPredicate);
    boolean hasKey(int key);
    void copyFrom(IntFloatMap map);
    boolean removeAll(IndexFloatTest fntTest);
    float[] getAllValues(float[] into);
    float replaceValue(int key, float ifMatches, float replaceWith);
    int[] getAllKeys(int[] into);
    float defaultReturnValue();
    int[] toIntArray();
    FloatEntrySet entrySet();
    void clear();
    int capacity();
    float get(int key);
    boolean putValue(int key, float value);
    boolean isEmpty();
    IntFloatIterator iterator();
    float addTo(int key, float by);
    IntSet keySet();
    boolean retainAll(IndexFloatTest test);
    void forEachEntry(IntFloatConsumer action);
    void putAll(Map<? extends Integer, ? extends Float> m);
    float remove(int key);
    int size();
    float[] values();
}
