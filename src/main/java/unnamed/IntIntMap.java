package unnamed;

/**
 * A map of int keys to int values; its Map view decorates it with boxed keys and values.
 */
public interface IntIntMap {
    /** The key that stands for a null key. */
    int getNoEntryKey();

    /** The value that stands for "no entry" (get and remove of a missing key return it). */
    int getNoEntryValue();

    int get(int key);

    /** Returns the value the key had before, or the no-entry value. */
    int put(int key, int value);

    int remove(int key);

    boolean containsKey(int key);

    boolean containsValue(int value);

    int size();

    void clear();

    IntIntIterator iterator();
}
