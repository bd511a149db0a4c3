package unnamed;

import java.util.Arrays;

/**
 * A growable list of shorts: the first {@code length} entries of {@code data} are its values.
 */
public class ShortList {
    public short[] data;
    public int length;

    public ShortList(int capacity) {
        data = new short[capacity];
    }

    public ShortList() {
        this(10);
    }

    /** Sets the length, growing the storage when needed; values below the old length are kept. */
    public void setLength(int length) {
        if (data.length < length) {
            data = Arrays.copyOf(data, Math.max(length, data.length * 2));
        }
        this.length = length;
    }

    /** Sets every value to zero; the length stays. */
    public void clear() {
        Arrays.fill(data, 0, length, (short) 0);
    }

    public void copyFrom(ShortList other) {
        setLength(other.length);
        System.arraycopy(other.data, 0, data, 0, other.length);
    }
}
