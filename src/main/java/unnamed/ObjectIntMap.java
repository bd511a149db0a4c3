package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * A map of object keys to primitive int values; getDefaultValue() is what get and remove return for a missing key.
 */
public interface ObjectIntMap<K> {
    boolean containsKey(Object key);
    int[] fillValues(int[] dest);
    int getDefaultValue();
    Object[] keyArray();
    void clear();
    int get(Object key);
    boolean isEmpty();
    void transformValues(CharProcedure procedure);
    int remove(Object key);
    int size();
    int[] values();
    boolean forEachKey(ObjectIntProcedure<? super K> predicate);
    void copyFrom(ObjectIntMap<? extends K> t);
    int put(K key, int value);
    int putIfAbsent(K key, int newValue);
    boolean retainIf(ValuePredicate<? super K> pre);
    HashStrategy entryView();
    Set<K> keySet();
    boolean forEachValue(CharPredicate predicate);
    int adjustOrPutValue(K key, int value, int newValue);
    boolean forEachEntry(ObjectIntProcedure<? super K> predicate);
    ObjectIntIterator<K> iterator();
    K[] fillKeys(K[] target);
    boolean containsValue(int value);
    boolean adjustValue(K key, int value);
    boolean increment(K key);
    void putAll(Map<? extends K, ? extends Integer> t);
}
