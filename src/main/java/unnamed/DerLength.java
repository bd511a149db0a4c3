package unnamed;

/**
 * Size of a DER length field.
 */
public final class DerLength {
    private DerLength() {
    }

    /** Number of bytes the DER length field takes for a content of the given length. */
    public static int sizeOf(int length) {
        if (length < 128) {
            return 1;
        }
        int size = 1;
        for (int v = length; v != 0; v >>>= 8) {
            size++;
        }
        return size;
    }
}
