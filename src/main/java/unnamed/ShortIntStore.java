package unnamed;

/**
 * A map of short keys to int values; its Map view decorates it with boxed keys and values.
 */
public interface ShortIntStore {
    /** The key that stands for a null key. */
    short getNoEntryKey();

    /** The value that stands for "no entry" (get and remove of a missing key return it). */
    int getNoEntryValue();

    int get(short key);

    /** Returns the value the key had before, or the no-entry value. */
    int put(short key, int value);

    int remove(short key);

    boolean containsKey(short key);

    boolean containsValue(int value);

    int size();

    void clear();

    ShortIntStoreIterator iterator();
}
