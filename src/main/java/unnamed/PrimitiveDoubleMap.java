package unnamed;

/**
 * A map of double keys to object values; its Map view decorates it with boxed keys and values.
 */
public interface PrimitiveDoubleMap<V> {
    /** The key that stands for a null key. */
    double getNoEntryKey();

    V get(double key);

    /** Returns the value the key had before, or the no-entry value. */
    V put(double key, V value);

    V remove(double key);

    boolean containsKey(double key);

    boolean containsValue(Object value);

    int size();

    void clear();

    PrimitiveDoubleIterator<V> iterator();
}
