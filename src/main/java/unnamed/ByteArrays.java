package unnamed;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public final class ByteArrays {
    private ByteArrays() {
    }

    public static void fill(byte[] array, byte value) {
        Arrays.fill(array, value);
    }
}
