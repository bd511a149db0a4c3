package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * A map of object keys to primitive double values; getNoEntryValue() is what get and remove return
 * for a missing key.
 */
public interface ObjectDoubleMap<K> {
    double getNoEntryValue();

    int size();

    boolean isEmpty();

    boolean containsKey(Object key);

    boolean containsKeyStrict(K key);

    boolean containsValue(double value);

    boolean containsEntry(ByteIterable entry);

    boolean containsValueIf(ThresholdPredicate<? super K> predicate);

    double get(Object key);

    /** Returns the value the key had before, or the no-entry value. */
    double putValue(K key, double value);

    boolean putIfAbsentValue(K key, double value);

    void putAll(Map<? extends K, ? extends Double> map);

    void copyFrom(ObjectDoubleMap<? extends K> other);

    double remove(Object key);

    boolean removeKeysIf(ValuePredicate<? super K> predicate);

    boolean removeValuesIf(ThresholdPredicate<? super K> predicate);

    double adjustValue(K key, double adjustAmount);

    double adjustOrPutValue(K key, double amount, double initialValue);

    void clear();

    Set<K> keySet();

    DoubleCollection entrySet();

    double[] values();

    double[] getAll(double[] emptyArray);

    Object[] toArray();

    K[] toTypedArray(K[] emptyArray);

    void forEachEntry(ByteDoubleProcedure action);

    ObjectDoubleIterator<K> iterator();
}
