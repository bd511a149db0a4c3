package unnamed;

import java.util.Arrays;

/**
 * Array helpers: copies, content hashes and comparisons (a null array equals only null).
 */
public final class ArrayFill {
    private ArrayFill() {
    }

    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static int hash(byte[] data) {
        return Arrays.hashCode(data);
    }

    public static int hash(long[] data, int off, int len) {
        int h = len + 1;
        for (int i = off + len - 1; i >= off; i--) {
            long v = data[i];
            h = h * 257 ^ (int) v;
            h = h * 257 ^ (int) (v >>> 32);
        }
        return h;
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean arrayEquals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /** Compares in time independent of where the arrays differ. */
    public static boolean matches(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length) {
            return a == b;
        }
        int diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff |= a[i] ^ b[i];
        }
        return diff == 0;
    }
}
