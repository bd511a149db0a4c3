package unnamed;

/**
 * A map of char keys to short values; its Map view decorates it with boxed keys and values.
 */
public interface ShortTable {
    /** The key that stands for a null key. */
    char noEntryKey();

    /** The value that stands for "no entry" (get and remove of a missing key return it). */
    short noEntryValue();

    short get(char key);

    /** Returns the value the key had before, or the no-entry value. */
    short put(char key, short value);

    short remove(char key);

    boolean containsKey(char key);

    boolean containsValue(short value);

    int size();

    void clear();

    ShortTableIterator iterator();
}
