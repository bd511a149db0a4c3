package unnamed;

import java.util.Arrays;

/**
 * Bytes to keep from view (a key, a signature, a message body): read out as a copy, copied,
 * and wiped when done.
 */
public interface Content {
    /** The bytes themselves, not a copy. */
    byte[] getData();

    /** A copy of the bytes. */
    default byte[] toByteArray() {
        byte[] data = getData();
        return data == null ? null : data.clone();
    }

    default int length() {
        byte[] data = getData();
        return data == null ? 0 : data.length;
    }

    /** An independent copy. */
    default Content copy() {
        final byte[] bytes = toByteArray();
        return () -> bytes;
    }

    /** Makes the bytes ready to be read; bytes held in memory always are. */
    default void prepare() {
    }

    /** Overwrites the bytes with zeros. */
    default void wipe() {
        byte[] data = getData();
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    default void close() {
        wipe();
    }
}
