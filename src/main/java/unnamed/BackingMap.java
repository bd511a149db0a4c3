package unnamed;

/**
 * A map of object keys to double values; its Map view decorates it with boxed keys and values.
 */
public interface BackingMap<K> {
    /** The value that stands for "no entry" (get and remove of a missing key return it). */
    double getNoEntryValue();

    double get(Object key);

    /** Returns the value the key had before, or the no-entry value. */
    double put(K key, double value);

    double remove(Object key);

    boolean containsKey(Object key);

    boolean containsValue(double value);

    int size();

    void clear();

    BackingIterator<K> iterator();
}
