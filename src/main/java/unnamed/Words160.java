package unnamed;

import java.math.BigInteger;

/**
 * Unsigned 160-bit arithmetic on five 32-bit words, least significant word first; products are
 * ten words. The "multiply...Add" forms multiply by 2^32 + w, the shape of the 160-bit field's
 * reduction constant. Carries are returned as 0/1, borrows as 0/-1.
 */
public final class Words160 {
    private static final long M = 0xFFFFFFFFL;

    private Words160() {
    }

    public static int[] createWide() {
        return new int[10];
    }

    public static int[] fromBigInteger(BigInteger x) {
        if (x.signum() < 0 || x.bitLength() > 160) {
            throw new IllegalArgumentException();
        }
        int[] z = new int[5];
        for (int i = 0; i < 5; i++) {
            z[i] = x.intValue();
            x = x.shiftRight(32);
        }
        return z;
    }

    public static boolean isZero(int[] x) {
        for (int i = 0; i < 5; i++) {
            if (x[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static void zero(int[] z) {
        for (int i = 0; i < 5; i++) {
            z[i] = 0;
        }
    }

    public static boolean isAtLeast(int[] x, int[] y) {
        return FieldArrays.isAtLeast(5, x, y);
    }

    public static int add(int[] x, int[] y, int[] z) {
        long c = 0;
        for (int i = 0; i < 5; i++) {
            c += (x[i] & M) + (y[i] & M);
            z[i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    public static int subtract(int[] x, int[] y, int[] z) {
        long c = 0;
        for (int i = 0; i < 5; i++) {
            c += (x[i] & M) - (y[i] & M);
            z[i] = (int) c;
            c >>= 32;
        }
        return (int) c;
    }

    /** z -= x; returns the borrow. */
    public static int subtractFrom(int[] x, int[] z) {
        return subtract(z, x, z);
    }

    /** zz = x * y (ten words). */
    public static void multiply(int[] x, int[] y, int[] zz) {
        long[] acc = new long[10];
        for (int i = 0; i < 5; i++) {
            long xi = x[i] & M;
            long c = 0;
            for (int j = 0; j < 5; j++) {
                c += xi * (y[j] & M) + acc[i + j];
                acc[i + j] = c & M;
                c >>>= 32;
            }
            acc[i + 5] = c;
        }
        for (int i = 0; i < 10; i++) {
            zz[i] = (int) acc[i];
        }
    }

    public static void square(int[] x, int[] zz) {
        multiply(x, x, zz);
    }

    /** zz += x * y; returns the carry out of ten words. */
    public static int multiplyAddTo(int[] x, int[] y, int[] zz) {
        int[] product = new int[10];
        multiply(x, y, product);
        return WordArith.addTo(10, product, zz);
    }

    /** z[zOff..] = (2^32 + w) * x[xOff..] + y[yOff..] over five words; returns the carry (up to 34 bits). */
    public static long multiplyAdd(int w, int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        long c = 0, wv = w & M, previous = 0;
        for (int i = 0; i < 5; i++) {
            long xi = x[xOff + i] & M;
            c += wv * xi + previous + (y[yOff + i] & M);
            z[zOff + i] = (int) c;
            c >>>= 32;
            previous = xi;
        }
        return c + previous;
    }

    /** z[zOff..] += (2^32 + x) * y for a 64-bit y; returns the carry out of five words. */
    public static int multiplyDoubleWordAdd(int x, long y, int[] z, int zOff) {
        long c = 0, xv = x & M;
        long y0 = y & M, y1 = y >>> 32;
        c += xv * y0 + (z[zOff] & M);
        z[zOff] = (int) c;
        c >>>= 32;
        c += xv * y1 + y0 + (z[zOff + 1] & M);
        z[zOff + 1] = (int) c;
        c >>>= 32;
        c += y1 + (z[zOff + 2] & M);
        z[zOff + 2] = (int) c;
        c >>>= 32;
        c += z[zOff + 3] & M;
        z[zOff + 3] = (int) c;
        c >>>= 32;
        return c == 0 ? 0 : WordArith.incrementAt(zOff + 5, z, zOff + 4);
    }

    /** z[zOff..] += (2^32 + x) * y; returns the carry out of five words. */
    public static int multiplyWordAdd(int x, int y, int[] z, int zOff) {
        long c = 0, xv = x & M, yv = y & M;
        c += yv * xv + (z[zOff] & M);
        z[zOff] = (int) c;
        c >>>= 32;
        c += yv + (z[zOff + 1] & M);
        z[zOff + 1] = (int) c;
        c >>>= 32;
        c += z[zOff + 2] & M;
        z[zOff + 2] = (int) c;
        c >>>= 32;
        return c == 0 ? 0 : WordArith.incrementAt(zOff + 5, z, zOff + 3);
    }
}
