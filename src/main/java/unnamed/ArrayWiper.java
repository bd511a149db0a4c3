package unnamed;

import java.util.Arrays;

/**
 * Clears key material once it is no longer needed.
 */
public final class ArrayWiper {
    private ArrayWiper() {
    }

    public static void wipe(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }
}
