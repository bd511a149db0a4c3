package unnamed;

/**
 * A map of short keys to byte values; its Map view decorates it with boxed keys and values.
 */
public interface ShortByteHashTable {
    /** The key that stands for a null key. */
    short noEntryKey();

    /** The value that stands for "no entry" (get and remove of a missing key return it). */
    byte noEntryValue();

    byte get(short key);

    /** Returns the value the key had before, or the no-entry value. */
    byte put(short key, byte value);

    byte remove(short key);

    boolean containsKey(short key);

    boolean containsValue(byte value);

    int size();

    void clear();

    ShortByteTableIterator iterator();
}
