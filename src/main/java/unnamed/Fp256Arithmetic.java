/*
 * Does arithmetic modulo the 256-bit value P in P256_MODULUS on eight-word int arrays, least
 * significant word first, with each word read as unsigned. Add, subtract, negate and addSmall keep
 * results below P with at most one correction, made by addComplement or subtractComplement.
 * Multiply and square form a sixteen-word product that reduceWide folds back to eight words.
 */
package unnamed;

import java.math.BigInteger;

public class Fp256Arithmetic {
    /**
     * Word 7 of P is all ones, so a value can reach P only if its own word 7 is -1; the range
     * checks test that before the full comparison.
     */
    static final int[] P256_MODULUS = { -1, -1, -1, 0, 0, 0, 1, -1 };
    /**
     * Sixteen-word bound that addWide compares a double-width sum against and subtracts when the
     * sum reaches it.
     */
    static final int[] P256_MODULUS_WIDE = { 1, 0, 0, -2, -1, -1, -2, 1, -2, 1, -2, 1, 1, -2, 2, -2 };

    // Adds 2^256 - P, which subtracts P modulo 2^256
    private static void addComplement(int[] x)
    {
        // c carries a signed sum between words, and >> 32 keeps a borrow as -1 for the next word.
        // Words 1, 2, 4 and 5 have no addend, so they change only when a carry is pending.
        long c = (x[0] & 0xffffffffL) + 1;
        x[0] = (int)c;  c >>= 32;
        if (c != 0)
        {
            c += (x[1] & 0xffffffffL);  x[1] = (int)c;  c >>= 32;
            c += (x[2] & 0xffffffffL);  x[2] = (int)c;  c >>= 32;
        }
        c += (x[3] & 0xffffffffL) - 1;
        x[3] = (int)c;  c >>= 32;
        if (c != 0)
        {
            c += (x[4] & 0xffffffffL);  x[4] = (int)c;  c >>= 32;
            c += (x[5] & 0xffffffffL);  x[5] = (int)c;  c >>= 32;
        }
        c += (x[6] & 0xffffffffL) - 1;
        x[6] = (int)c;  c >>= 32;
        c += (x[7] & 0xffffffffL) + 1;
        x[7] = (int)c;
    }

    public static void reduceCarry(int[] x0, int[] z)
    {
        // A nonzero return from addInto is read as overflow past 2^256. Inputs below P keep the
        // sum below 2P, so one subtraction of P suffices.
        int c = FieldArrays.addInto(8, x0, z);

        if (c != 0
                || z[7] == -1
                && NatHelper.isGreaterOrEqual(z, P256_MODULUS))
        {
            addComplement(z);
        }
    }

    public static int[] fromBigInteger(BigInteger value)
    {
        int[] z = NatHelper.fromBigInteger(value);
        // P exceeds 2^255, so any 256-bit value is below 2P and one subtraction suffices.
        if (z[7] == -1 && NatHelper.isGreaterOrEqual(z, P256_MODULUS)) {
            NatHelper.subtractFrom(P256_MODULUS, z);
        }
        return z;
    }

    public static void reduceShifted(int[] x0, int[] z) {
        if (FieldArrays.subtractInto(8, x0, 0, z) != 0
                || z[7] == -1
                && NatHelper.isGreaterOrEqual(z, P256_MODULUS)) {
            addComplement(z);
        }
    }

    public static void subtract(int[] x, int[] y, int[] z) {
        // On a borrow, z holds x - y + 2^256, and adding P modulo 2^256 leaves x - y + P; for x =
        // 1 and y = 2 the result is P - 1.
        if (NatHelper.subtract(x, y, z) != 0) {
            subtractComplement(z);
        }
    }

    public static void addSmall(
            int x,
            int[] z) {
        long c;
        // Adds x times 2^256 - P using addComplement's word pattern, which folds x multiples of
        // 2^256 back into the value; x is read as unsigned.
        if (x != 0) {
            long xx = x & 0xFFFFFFFFL;
            c = (z[0] & 0xFFFFFFFFL) + xx + 0;
            z[0] = (int)c;  c >>= 32;
            if (c != 0)
            {
                c += (z[1] & 0xFFFFFFFFL);  z[1] = (int)c;  c >>= 32;
                c += (z[2] & 0xFFFFFFFFL);  z[2] = (int)c;  c >>= 32;
            }
            c += (z[3] & 0xFFFFFFFFL) - xx;
            z[3] = (int)c;  c >>= 32;
            if (c != 0)
            {
                c += (z[4] & 0xFFFFFFFFL);  z[4] = (int)c;  c >>= 32;
                c += (z[5] & 0xFFFFFFFFL);  z[5] = (int)c;  c >>= 32;
            }
            c += (z[6] & 0xFFFFFFFFL) - xx;
            z[6] = (int)c;  c >>= 32;
            c += (z[7] & 0xFFFFFFFFL) + xx;
            z[7] = (int)c;
            c >>= 32;
        } else {
            c=0;
        }
        if (c != 0
                || z[7] == -1
                && NatHelper.isGreaterOrEqual(z, P256_MODULUS))
        {
            addComplement(z);
        }
    }

    // Subtracts 2^256 - P, which adds P modulo 2^256
    private static void subtractComplement(int[] x)
    {
        long c = (x[0] & 0xffffffffL) - 1;
        x[0] = (int)c;  c >>= 32;
        if (c != 0)
        {
            c += (x[1] & 0xffffffffL);  x[1] = (int)c;  c >>= 32;
            c += (x[2] & 0xffffffffL);  x[2] = (int)c;  c >>= 32;
        }
        c += (x[3] & 0xffffffffL) + 1;
        x[3] = (int)c;  c >>= 32;
        if (c != 0)
        {
            c += (x[4] & 0xffffffffL);  x[4] = (int)c;  c >>= 32;
            c += (x[5] & 0xffffffffL);  x[5] = (int)c;  c >>= 32;
        }
        c += (x[6] & 0xffffffffL) + 1;
        x[6] = (int)c;  c >>= 32;
        c += (x[7] & 0xffffffffL) - 1;
        x[7] = (int)c;
    }

    public static void negate(int[] x, int[] z)
    {
        // Zero maps to zero rather than P, which keeps results below P; 1 maps to P - 1.
        if (NatHelper.isZero(x))
        {
            NatHelper.setZero(z);
        }
        else
        {
            NatHelper.subtract(P256_MODULUS, x, z);
        }
    }

    public static void multiply(int[] x, int[] y, int[] z) {
        // reduceWide reads words 8 to 15, so this buffer must hold the whole sixteen-word product.
        int[] product = NatHelper.create();
        NatHelper.multiply(x, y, product);
        reduceWide(product, z);
    }

    /**
     * Gives x^(2^n), so n = 3 yields x^8. The loop reduces before it tests n, so an n of zero or
     * less still squares once.
     */
    public static void squareRepeated(int[] x, int n, int[] z) {
        int[] tt = NatHelper.create();
        NatHelper.square(x, tt);
        while (true) {
            reduceWide(tt, z);
            n = n + ~0;
            if (n <= 0) {
                break;
            }
            NatHelper.square(z, tt);
        }
    }

    // Reduces the 16-word value in b modulo P into the 8 words of r
    public static void reduceWide(
            int[] b,
            int[] r) {
        // The high words are cached first and each b[i] is read before r[i] is written, so r may
        // be the same array as b.
        long b8 = b[8] & 0xFFFFFFFFL;
        long b9 = b[9] & 0xFFFFFFFFL;
        long b10 = b[10] & 0xFFFFFFFFL;
        long b11 = b[11] & 0xFFFFFFFFL;
        long b12 = b[12] & 0xFFFFFFFFL;
        long b13 = b[13] & 0xFFFFFFFFL;
        int w14 = b[14];
        int w15 = b[15];
        long b14 = w14 & 0xFFFFFFFFL;
        long b15 = w15 & 0xFFFFFFFFL;

        // The -6 bias reaches words 0, 3, 6 and 7 through t15 and the r[7] term, in addSmall's
        // +,-,-,+ pattern, so adding 6 to the final carry before addSmall cancels it.
        long t = b8 - 6;

        long t9 = b9 + b10;
        long t10 = b10 + b11 - b15;
        long t11 = b11 + b12;
        long t12 = b12 + b13;
        long t13 = b13 + b14;
        long t14 = b14 + b15;
        long t15 = t13 - (t + b9);

        long c = (b[0] & 0xFFFFFFFFL) - t11 - t15 + 0;
        r[0] = (int)c; c >>= 32;

        c += (b[1] & 0xFFFFFFFFL) + t9 - t12 - t14;
        r[1] = (int)c; c >>= 32;

        c += (b[2] & 0xFFFFFFFFL) + t10 - t13;
        r[2] = (int)c; c >>= 32;

        c += (b[3] & 0xFFFFFFFFL) + (t11 << 1) + t15 - t14;
        r[3] = (int)c; c >>= 32;

        c += (b[4] & 0xFFFFFFFFL) + (t12 << 1) + b14 - t9;
        r[4] = (int)c; c >>= 32;

        c += (b[5] & 0xFFFFFFFFL) + (t13 << 1) - t10;
        r[5] = (int)c; c >>= 32;

        c += (b[6] & 0xFFFFFFFFL) + (t14 << 1) + t15;
        r[6] = (int)c; c >>= 32;

        c += (b[7] & 0xFFFFFFFFL) + (b15 << 1) + t - t10 - t12;
        r[7] = (int)c; c >>= 32;

        c += 6;

        addSmall((int)c, r);
    }

    public static void addWide(
            int[] xx,
            int[] yy,
            int[] zz)
    {
        // The shifted test passes only when the top word is 0xFFFFFFFE or 0xFFFFFFFF, which
        // filters before the full sixteen-word comparison.
        if (NatHelper.addWide(xx, yy, zz) != 0 || (zz[15] >>> 1) >= Integer.MAX_VALUE && FieldArrays.isAtLeast(16, zz, P256_MODULUS_WIDE)) {
            FieldArrays.subtractInto(16, P256_MODULUS_WIDE, 0, zz);
        }
    }

    public static void square(int[] x, int[] z) {
        int[] tt = NatHelper.create();
        NatHelper.square(x, tt);
        reduceWide(tt, z);
    }

    public static void add(int[] x, int[] y, int[] z) {
        if (NatHelper.add(x, y, z) != 0
                || z[7] == -1
                && NatHelper.isGreaterOrEqual(z, P256_MODULUS))
        {
            addComplement(z);
        }
    }
}
