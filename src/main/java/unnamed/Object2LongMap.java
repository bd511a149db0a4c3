package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * A map of object keys to long values; defaultReturnValue() is the value that stands for "no entry".
 * Members as its read-only view calls them.
 */
public interface Object2LongMap<K> {
    long defaultReturnValue();

    int size();

    boolean isEmpty();

    boolean containsKey(Object key);

    boolean containsValue(long value);

    long get(Object key);

    long put(K key, long value);

    long addTo(K key, long increment);

    long replaceValue(K key, long threshold, long defValue);

    boolean addKey(K key);

    long remove(Object key);

    boolean removeEntry(K key, long value);

    void putAll(Map<? extends K, ? extends Long> map);

    void putAllFrom(Object2LongMap<? extends K> map);

    void clear();

    Set<K> keySet();

    Object[] keysToArray();

    K[] keysToTypedArray(K[] dest);

    LongCollection2 longValues();

    long[] values();

    long[] valuesToArray(long[] dest);

    Object2LongIterator<K> iterator();

    boolean anyKeyMatch(ObjectPredicate<? super K> predicate);

    boolean anyEntryMatch(ValuePredicate<? super K> predicate);

    boolean containsAllKeys(KeyCollection procedure);

    boolean removeKeysIf(ObjectPredicate<? super K> predicate);

    void replaceAllValues(LongValueOperator function);
}
