package unnamed;

/**
 * A map of float keys to object values; its Map view decorates it with boxed keys and values.
 */
public interface FloatObjectMap<V> {
    /** The key that stands for a null key. */
    float getNoEntryKey();

    V get(float key);

    /** Returns the value the key had before, or the no-entry value. */
    V put(float key, V value);

    V remove(float key);

    boolean containsKey(float key);

    boolean containsValue(Object value);

    int size();

    void clear();

    FloatObjectIterator<V> iterator();

    boolean isEmpty();

    V replaceValue(float key, V value);

    void putAll(java.util.Map<? extends Float, ? extends V> map);

    void putAllFrom(FloatObjectMap<? extends V> map);

    void putAllMap(CharValueConsumer<V, V> function);

    boolean removeIf(EntryFilter<? super V> filter);

    float[] keys();

    float[] keysToArray(float[] dest);

    FloatSet keySet();

    java.util.Collection<V> valueCollection();

    Object[] values();

    V[] valuesToArray(V[] dest);

    boolean containsAllKeys(FloatPredicate procedure);

    boolean forEachPair(ValuePredicate<? super V> procedure);

    boolean forEachEntry(EntryFilter<? super V> procedure);
}
