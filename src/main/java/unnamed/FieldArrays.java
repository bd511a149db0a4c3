package unnamed;

/**
 * Unsigned arithmetic on word arrays of a given length, least significant word first. Carries are
 * returned as 0/1, borrows as 0/-1.
 */
public final class FieldArrays {
    private static final long M = 0xFFFFFFFFL;

    private FieldArrays() {
    }

    /** z[zOff..] += x[xOff..]; returns the carry. */
    public static int addInto(int len, int[] x, int xOff, int[] z, int zOff) {
        long c = 0;
        for (int i = 0; i < len; i++) {
            c += (x[xOff + i] & M) + (z[zOff + i] & M);
            z[zOff + i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    public static int addInto(int len, int[] x, int[] z) {
        return addInto(len, x, 0, z, 0);
    }

    /** Adds the word x to z at zPos and carries it up; returns the carry out of len words. */
    public static int addWordAt(int len, int x, int[] z, int zPos) {
        long c = (x & M) + (z[zPos] & M);
        z[zPos] = (int) c;
        c >>>= 32;
        for (int i = zPos + 1; c != 0 && i < len; i++) {
            c += z[i] & M;
            z[i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    /** z[zOff..] -= x[xOff..]; returns the borrow. */
    public static int subtractFrom(int len, int[] x, int xOff, int[] z, int zOff) {
        long c = 0;
        for (int i = 0; i < len; i++) {
            c += (z[zOff + i] & M) - (x[xOff + i] & M);
            z[zOff + i] = (int) c;
            c >>= 32;
        }
        return (int) c;
    }

    public static int subtractInto(int len, int[] x, int xOff, int[] z) {
        return subtractFrom(len, x, xOff, z, 0);
    }

    public static void copyInto(int len, int[] x, int[] z) {
        System.arraycopy(x, 0, z, 0, len);
    }

    public static boolean isAtLeast(int len, int[] x, int[] y) {
        for (int i = len - 1; i >= 0; i--) {
            int xi = x[i] ^ Integer.MIN_VALUE, yi = y[i] ^ Integer.MIN_VALUE;
            if (xi < yi) {
                return false;
            }
            if (xi > yi) {
                return true;
            }
        }
        return true;
    }
}
