package unnamed;

/**
 * Unsigned arithmetic on word arrays of a given length, least significant word first. The
 * "Constant" forms add or subtract 2^32 + x, the 160-bit field's reduction constant. Carries are
 * returned as 0/1, borrows as 0/-1.
 */
public final class WordArith {
    private static final long M = 0xFFFFFFFFL;

    private WordArith() {
    }

    /** z += x over len words; returns the carry. */
    public static int addTo(int len, int[] x, int[] z) {
        return FieldArrays.addInto(len, x, 0, z, 0);
    }

    /** z = x + 1; returns the carry. */
    public static int increment(int len, int[] x, int[] z) {
        long c = 1;
        for (int i = 0; i < len; i++) {
            c += x[i] & M;
            z[i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    /** Adds one to z from zPos up to len; returns the carry. */
    public static int incrementAt(int len, int[] z, int zPos) {
        for (int i = zPos; i < len; i++) {
            if (++z[i] != 0) {
                return 0;
            }
        }
        return 1;
    }

    private static int decrementAt(int len, int[] z, int zPos) {
        for (int i = zPos; i < len; i++) {
            if (--z[i] != -1) {
                return 0;
            }
        }
        return -1;
    }

    public static boolean isAtLeast(int len, int[] x, int[] y) {
        return FieldArrays.isAtLeast(len, x, y);
    }

    /** z = x shifted up one bit, the top bit of c shifted in; returns the bit shifted out. */
    public static int shiftUpBit(int len, int[] x, int c, int[] z) {
        for (int i = 0; i < len; i++) {
            int next = x[i];
            z[i] = (next << 1) | (c >>> 31);
            c = next;
        }
        return c >>> 31;
    }

    /** z += 2^32 + x; returns the carry. */
    public static int addConstantTo(int len, int x, int[] z) {
        long c = (z[0] & M) + (x & M);
        z[0] = (int) c;
        c >>>= 32;
        c += (z[1] & M) + 1L;
        z[1] = (int) c;
        c >>>= 32;
        return c == 0 ? 0 : incrementAt(len, z, 2);
    }

    /** z -= 2^32 + x; returns the borrow. */
    public static int subtractConstantFrom(int len, int x, int[] z) {
        long c = (z[0] & M) - (x & M);
        z[0] = (int) c;
        c >>= 32;
        c += (z[1] & M) - 1L;
        z[1] = (int) c;
        c >>= 32;
        return c == 0 ? 0 : decrementAt(len, z, 2);
    }
}
