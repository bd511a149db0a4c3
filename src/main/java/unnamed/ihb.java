package unnamed;

import java.math.BigInteger;

/**
 * Unsigned 256-bit arithmetic on eight words for the Curve25519 field, least significant word first;
 * products are sixteen words.
 */
public final class ihb {
    private static final long M = 0xFFFFFFFFL;

    private ihb() {
    }

    /** z = x + y; returns the carry. */
    public static int c(int[] x, int[] y, int[] z) {
        return NatHelper.add(x, y, z);
    }

    /** x >= y. */
    public static boolean g(int[] x, int[] y) {
        return NatHelper.isGreaterOrEqual(x, y);
    }

    public static int[] A(BigInteger x) {
        return NatHelper.fromBigInteger(x);
    }

    /** z -= x; returns the borrow. */
    public static int v(int[] x, int[] z) {
        return NatHelper.subtractFrom(x, z);
    }

    public static boolean n(int[] x) {
        return NatHelper.isZero(x);
    }

    public static void F(int[] z) {
        NatHelper.setZero(z);
    }

    /** z = x - y; returns the borrow. */
    public static int m(int[] x, int[] y, int[] z) {
        return NatHelper.subtract(x, y, z);
    }

    /** zz += x * y; returns the carry. */
    public static int D(int[] x, int[] y, int[] zz) {
        return NatHelper.mulAdd(x, y, zz);
    }

    public static int[] o() {
        return new int[16];
    }

    public static void s(int[] x, int[] zz) {
        NatHelper.square(x, zz);
    }

    public static void x(int[] x, int[] y, int[] zz) {
        NatHelper.multiply(x, y, zz);
    }

    /** z = w * z + y (eight words); returns the carry word. */
    public static int j(int w, int[] y, int[] z) {
        long c = 0, wv = w & M;
        for (int i = 0; i < 8; i++) {
            c += wv * (z[i] & M) + (y[i] & M);
            z[i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }
}
