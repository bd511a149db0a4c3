package unnamed;

/**
 * A map of short keys to char values; its Map view decorates it with boxed keys and values.
 */
public interface ShortCharHashTable {
    /** The key that stands for a null key. */
    short getNoEntryKey();

    /** The value that stands for "no entry" (get and remove of a missing key return it). */
    char getNoEntryValue();

    char get(short key);

    /** Returns the value the key had before, or the no-entry value. */
    char put(short key, char value);

    char remove(short key);

    boolean containsKey(short key);

    boolean containsValue(char value);

    int size();

    void clear();

    ShortCharIterator iterator();
}
