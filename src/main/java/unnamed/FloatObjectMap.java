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
}
