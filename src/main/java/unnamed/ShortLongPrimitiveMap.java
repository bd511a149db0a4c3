package unnamed;

/**
 * A map of short keys to long values; its Map view decorates it with boxed keys and values.
 */
public interface ShortLongPrimitiveMap {
    /** The key that stands for a null key. */
    short getNoEntryKey();

    /** The value that stands for "no entry" (get and remove of a missing key return it). */
    long getNoEntryValue();

    long get(short key);

    /** Returns the value the key had before, or the no-entry value. */
    long put(short key, long value);

    long remove(short key);

    boolean containsKey(short key);

    boolean containsValue(long value);

    int size();

    void clear();

    ShortLongPrimitiveIterator iterator();
}
