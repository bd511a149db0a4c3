package unnamed;

/**
 * Word-array arithmetic of a given length for the Curve25519 field, least significant word first.
 */
public final class cva {
    private static final long M = 0xFFFFFFFFL;

    private cva() {
    }

    /** Adds one to z from zPos up; returns the carry out of len words. */
    public static int k(int len, int[] z, int zPos) {
        for (int i = zPos; i < len; i++) {
            if (++z[i] != 0) {
                return 0;
            }
        }
        return 1;
    }

    /** Subtracts one from z from zPos up; returns the borrow (-1) out of len words. */
    public static int d(int len, int[] z, int zPos) {
        for (int i = zPos; i < len; i++) {
            if (--z[i] != -1) {
                return 0;
            }
        }
        return -1;
    }

    /** z = 2x; returns the bit shifted out. */
    public static int D(int len, int[] x, int[] z) {
        return K(len, x, 0, z);
    }

    /** x >= y over len words. */
    public static boolean w(int len, int[] x, int[] y) {
        return FieldArrays.isAtLeast(len, x, y);
    }

    /** z += the word x; returns the carry. */
    public static int s(int len, int x, int[] z) {
        long c = (x & M) + (z[0] & M);
        z[0] = (int) c;
        c >>>= 32;
        return c == 0 ? 0 : k(len, z, 1);
    }

    /** z = x shifted up one bit, the top bit of c shifted in; returns the bit shifted out. */
    public static int K(int len, int[] x, int c, int[] z) {
        return n(len, x, 0, c, z, 0);
    }

    public static int n(int len, int[] x, int xOff, int c, int[] z, int zOff) {
        for (int i = 0; i < len; i++) {
            int next = x[xOff + i];
            z[zOff + i] = (next << 1) | (c >>> 31);
            c = next;
        }
        return c >>> 31;
    }
}
