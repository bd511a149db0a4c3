package unnamed;

/**
 * A list of float values; getNoEntryValue() is what the accessors return for an absent entry.
 */
public interface FloatList {
    float getNoEntryValue();

    int size();

    float get(int index);

    /** Replaces the value at index; returns the old one. */
    float set(int index, float value);

    void insert(int index, float value);

    /** Removes the value at index; returns it. */
    float removeAt(int index);
}
