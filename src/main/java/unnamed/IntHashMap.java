package unnamed;

/**
 * A map of int keys to object values; nullKeyIndex() is the key under which a null key is kept.
 */
public interface IntHashMap<V> {
    int nullKeyIndex();

    V get(int key);

    /** Returns the value the key had before, or null. */
    V putAt(int key, V value);

    V remove(int key);

    boolean hasKey(int key);

    boolean containsValue(Object value);

    int size();

    void clear();

    IntMapCursor<V> iterator();
}
