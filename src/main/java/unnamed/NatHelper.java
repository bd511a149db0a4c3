package unnamed;

import java.math.BigInteger;

/**
 * Unsigned 256-bit arithmetic on eight 32-bit words, least significant word first; products are
 * sixteen words. Carries are returned as 0/1, borrows as 0/-1.
 */
public final class NatHelper {
    private static final long M = 0xFFFFFFFFL;

    private NatHelper() {
    }

    /** A zeroed work array, big enough for a value or for a product. */
    public static int[] create() {
        return new int[16];
    }

    public static int[] createWide() {
        return new int[16];
    }

    public static int[] createExt() {
        return new int[16];
    }

    public static int[] fromBigInteger(BigInteger x) {
        if (x.signum() < 0 || x.bitLength() > 256) {
            throw new IllegalArgumentException();
        }
        int[] z = new int[8];
        for (int i = 0; i < 8; i++) {
            z[i] = x.intValue();
            x = x.shiftRight(32);
        }
        return z;
    }

    public static boolean isZero(int[] x) {
        for (int i = 0; i < 8; i++) {
            if (x[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static void setZero(int[] z) {
        for (int i = 0; i < 8; i++) {
            z[i] = 0;
        }
    }

    public static boolean isGreaterOrEqual(int[] x, int[] y) {
        for (int i = 7; i >= 0; i--) {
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

    /** z = x + y; returns the carry. */
    public static int add(int[] x, int[] y, int[] z) {
        long c = 0;
        for (int i = 0; i < 8; i++) {
            c += (x[i] & M) + (y[i] & M);
            z[i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    /** zz = xx + yy over sixteen words; returns the carry. */
    public static int addWide(int[] xx, int[] yy, int[] zz) {
        long c = 0;
        for (int i = 0; i < 16; i++) {
            c += (xx[i] & M) + (yy[i] & M);
            zz[i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    /** z[zOff..] += x[xOff..] + cIn; returns the carry. */
    public static int addWithCarry(int[] x, int xOff, int[] z, int zOff, int cIn) {
        long c = cIn & M;
        for (int i = 0; i < 8; i++) {
            c += (x[xOff + i] & M) + (z[zOff + i] & M);
            z[zOff + i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    /** Sets both u[uOff..] and v[vOff..] to their sum; returns the carry. */
    public static int addToBoth(int[] u, int uOff, int[] v, int vOff) {
        long c = 0;
        for (int i = 0; i < 8; i++) {
            c += (u[uOff + i] & M) + (v[vOff + i] & M);
            u[uOff + i] = (int) c;
            v[vOff + i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    /** z = x - y; returns the borrow. */
    public static int subtract(int[] x, int[] y, int[] z) {
        long c = 0;
        for (int i = 0; i < 8; i++) {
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

    /** z[zOff..] = |x[xOff..] - y[yOff..]|; returns whether x >= y. */
    public static boolean difference(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        boolean pos = true;
        for (int i = 7; i >= 0; i--) {
            int xi = x[xOff + i] ^ Integer.MIN_VALUE, yi = y[yOff + i] ^ Integer.MIN_VALUE;
            if (xi != yi) {
                pos = xi > yi;
                break;
            }
        }
        int[] a = pos ? x : y, b = pos ? y : x;
        int aOff = pos ? xOff : yOff, bOff = pos ? yOff : xOff;
        long c = 0;
        for (int i = 0; i < 8; i++) {
            c += (a[aOff + i] & M) - (b[bOff + i] & M);
            z[zOff + i] = (int) c;
            c >>= 32;
        }
        return pos;
    }

    /** zz = x * y (sixteen words). */
    public static void multiply(int[] x, int[] y, int[] zz) {
        multiplyAt(x, 0, y, 0, zz, 0);
    }

    public static void multiplyAt(int[] x, int xOff, int[] y, int yOff, int[] zz, int zzOff) {
        long[] acc = new long[16];
        for (int i = 0; i < 8; i++) {
            long xi = x[xOff + i] & M;
            long c = 0;
            for (int j = 0; j < 8; j++) {
                c += xi * (y[yOff + j] & M) + acc[i + j];
                acc[i + j] = c & M;
                c >>>= 32;
            }
            acc[i + 8] = c;
        }
        for (int i = 0; i < 16; i++) {
            zz[zzOff + i] = (int) acc[i];
        }
    }

    /** zz += x * y; returns the carry out of the sixteen words. */
    public static int mulAdd(int[] x, int[] y, int[] zz) {
        int[] product = new int[16];
        multiply(x, y, product);
        long c = 0;
        for (int i = 0; i < 16; i++) {
            c += (zz[i] & M) + (product[i] & M);
            zz[i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    public static void square(int[] x, int[] zz) {
        multiplyAt(x, 0, x, 0, zz, 0);
    }

    public static void squareAt(int[] x, int xOff, int[] zz, int zzOff) {
        multiplyAt(x, xOff, x, xOff, zz, zzOff);
    }
}
