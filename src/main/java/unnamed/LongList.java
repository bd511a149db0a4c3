package unnamed;

/**
 * A list of long values; nullValue() stands for an absent entry.
 */
public interface LongList {
    long nullValue();

    int size();

    long get(int index);

    /** Replaces the value at index; returns the old one. */
    long setAt(int index, long value);

    void insert(int index, long value);

    /** Removes the value at index; returns it. */
    long removeAt(int index);
}
