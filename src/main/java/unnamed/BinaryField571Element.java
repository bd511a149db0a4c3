/*
 * Represents an element of a 571-bit binary field as an array of long limbs, and hands the
 * arithmetic to SectArith and allocation, comparison and conversion to NatHelper2. Most operations
 * write their result into a newly created limb array and wrap it in a new element. Subtraction
 * calls addition, negation returns the element itself, and division multiplies by the inverse. The
 * static counters cursor and cursorAlt are shared by all instances and are updated by nearly every
 * method, so each call changes what the next call sees.
 */
package unnamed;

import java.math.BigInteger;

public class BinaryField571Element extends FieldElement {

    // Scrambling counters; most methods update them and some throw depending on their parity.
    private static int cursor;
    private static int tableSize;
    private static char charMaskB;

    private static char charMaskD;

    private static char charMaskC;
    private static byte[] tableBytes;

    private static int cursorAlt;
    private static char charMaskA;

    static {
        tableBytes = null;
        // initTables replaces the null table before the counters and masks are assigned, and
        // decryptString reads all four masks, so it depends on this block having completed.
        initTables();
        cursor = 0;
        cursorAlt = 1;
        charMaskA = 37604;
        charMaskB = 18146;
        charMaskC = 10632;
        charMaskD = 10184;
    }

    /**
     * Decodes the input two chars at a time through CharBlockMixer using the four masks, so the
     * input length must be even. The first decoded char gives the length of the result, which is
     * taken from the chars that follow it. For example, a first char of 5 returns decoded chars 1
     * to 5.
     */
    private static String decryptString(String encoded) {
        int blockCount = 0;
        char[] mixedChars = encoded != null ? encoded.toCharArray() : null;
        char[] finalChars = new char[mixedChars.length];
        char[] blockBuffer = new char[2];
        while (blockCount < mixedChars.length) {
            // Each block advances both counters, so decoding also shifts the counter state that
            // other methods test.
            cursor = (cursorAlt + 101) % 128;
            blockBuffer[0] = mixedChars[blockCount];
            int tempIndex1 = blockCount + 1;
            blockBuffer[1] = mixedChars[tempIndex1];
            CharBlockMixer.mixBlock(blockBuffer, charMaskC, charMaskB, charMaskD, charMaskA);
            finalChars[blockCount] = blockBuffer[0];
            finalChars[tempIndex1] = blockBuffer[1];
            blockCount += 2;
            cursorAlt = (cursor + 15) % 128;
        }
        // the first decoded char holds the length
        char lengthChar = finalChars[0];
        return new String(finalChars, 1, lengthChar);
    }

    private static String decodeName(short delta, byte start, short step) {
        byte[] table = tableBytes;
        int nameLength = 8 - delta * 4;
        int tableOffset = 3 - start * 4;
        int charValue = 104 - step * 3;
        byte[] nameBuffer = new byte[nameLength];
        int lastIndex = nameLength - 1;
        int index = 0;
        if (table == null) {
            charValue = charValue + -tableOffset + 3;
        }
        while (true) {
            nameBuffer[index] = (byte) charValue;
            tableOffset++;
            int currentIndex = index + 1;
            if (index == lastIndex) {
                return new String(nameBuffer, 0);
            }
            byte tableValue = table[tableOffset];
            index = currentIndex;
            charValue = charValue + -tableValue + 3;
        }
    }

    private static void initTables() {
        tableBytes = new byte[]{};
        tableSize = 174;
    }

    /**
     * Limb array holding the value, with the lowest bit in limbs[0], as testLowBit reads it.
     * hashCode covers nine limbs, which is enough for 571 bits because 9 × 64 = 576.
     */
    protected long[] limbs;

    public BinaryField571Element() {
        this.limbs = NatHelper2.create();
    }

    public BinaryField571Element(BigInteger x) {
        // Rejects null, negative values and values wider than 571 bits before converting. For
        // example, 2^571 has a bitLength of 572 and is rejected, while 2^571 - 1 is accepted.
        if (x == null || x.signum() < 0 || x.bitLength() > 571) {
            throw new IllegalArgumentException(decryptString("").intern());
        }
        this.limbs = SectArith.fromBigInteger(x);
    }

    /**
     * Takes the array as given without copying it, so callers must not change it afterwards. The
     * arithmetic methods here always pass an array they have just created.
     */
    protected BinaryField571Element(long[] limbs) {
        this.limbs = limbs;
    }

    @Override
    public FieldElement add(FieldElement other) {
        long[] limbs = NatHelper2.create();
        // The cast requires other to be a BinaryField571Element. Any other FieldElement type fails
        // with ClassCastException.
        SectArith.add(this.limbs, ((BinaryField571Element) other).limbs, limbs);
        BinaryField571Element result = new BinaryField571Element(limbs);
        cursorAlt = (cursor + 81) % 128;
        return result;
    }

    @Override
    public int bitLength() {
        // The value returned on success is the fixed field size, 571, whatever the element's
        // contents.
        cursorAlt = (cursor + 53) % 128;
        int next = cursorAlt + 49;
        cursor = next % 128;
        if (next % 2 == 0) {
            return 571;
        }
        throw new NullPointerException();
    }

    @Override
    public BigInteger toBigInteger() {
        cursorAlt = (cursor + 11) % 128;
        // The conversion is done before the counter check, so NatHelper2 runs on every call.
        BigInteger value = NatHelper2.toBigInteger(this.limbs);
        int next = cursor + 61;
        cursorAlt = next % 128;
        if (next % 2 != 0) {
            return value;
        }
        throw new NullPointerException();
    }

    @Override
    public FieldElement divide(FieldElement other) {
        int next = cursorAlt + 83;
        cursor = next % 128;
        boolean odd = next % 2 != 0;
        // The inverse and the product are both computed before the parity test decides whether to
        // return.
        FieldElement result = this.multiply(other.inverse());
        if (odd) {
            throw new ArithmeticException("/ by zero");
        }
        cursorAlt = (cursor + 63) % 128;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BinaryField571Element)) {
            int next = cursorAlt + 21;
            cursor = next % 128;
            boolean result = next % 2 != 0;
            cursorAlt = (cursor + 89) % 128;
            return result;
        }
        BinaryField571Element other = (BinaryField571Element) o;
        // Equality is decided by limb content through NatHelper2.equal, so two separate instances
        // holding the same value compare equal.
        boolean equal = NatHelper2.equal(this.limbs, other.limbs);
        int next = cursor + 39;
        cursorAlt = next % 128;
        if (next % 2 != 0) {
            return equal;
        }
        // reflective probe on a decoded method name of Object
        try {
            ((Integer) Object.class.getMethod(decodeName((short) 0, (byte) 0, (short) 0), (Class<?>[]) null)
                    .invoke(null, (Object[]) null)).intValue();
        } catch (Throwable e) {
            // When the reflective call fails inside the invoked method, its cause is thrown rather
            // than the wrapping exception. A failure with no cause is rethrown as it is.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(e);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        cursorAlt = (cursor + 29) % 128;
        // Combines the first nine limbs with a fixed XOR constant, so equal limb contents give
        // equal hashes, as equals requires.
        int hash = ArrayFill.hash(this.limbs, 0, 9) ^ 0x5724cc;
        cursor = (cursorAlt + 29) % 128;
        return hash;
    }

    @Override
    public FieldElement frobenius() {
        long[] limbs = NatHelper2.create();
        SectArith.frobenius(this.limbs, limbs);
        BinaryField571Element result = new BinaryField571Element(limbs);
        cursorAlt = (cursor + 29) % 128;
        return result;
    }

    @Override
    public FieldElement inverse() {
        long[] limbs = NatHelper2.create();
        // Zero has no inverse. What SectArith.invert does with it is decided there, and this
        // method returns whatever it writes.
        SectArith.invert(this.limbs, limbs);
        BinaryField571Element result = new BinaryField571Element(limbs);
        cursorAlt = (cursor + 123) % 128;
        return result;
    }

    @Override
    public boolean isOne() {
        int next = cursor + 99;
        cursorAlt = next % 128;
        if (next % 2 != 0) {
            // isOne runs in both branches, and only its result in the odd branch is returned.
            return NatHelper2.isOne(this.limbs);
        }
        NatHelper2.isOne(this.limbs);
        throw new NullPointerException();
    }

    @Override
    public boolean isZero() {
        cursorAlt = (cursor + 13) % 128;
        // The zero test happens before the counter check, so NatHelper2 always inspects the limbs.
        boolean zero = NatHelper2.isZero(this.limbs);
        int next = cursorAlt + 91;
        cursor = next % 128;
        if (next % 2 == 0) {
            return zero;
        }
        throw new NullPointerException();
    }

    @Override
    public FieldElement multiply(FieldElement other) {
        long[] limbs = NatHelper2.create();
        // Same casting rule as add: other must be a BinaryField571Element.
        SectArith.multiply(this.limbs, ((BinaryField571Element) other).limbs, limbs);
        BinaryField571Element result = new BinaryField571Element(limbs);
        int next = cursor + 19;
        cursorAlt = next % 128;
        if (next % 2 != 0) {
            return result;
        }
        throw new NullPointerException();
    }

    @Override
    public FieldElement negate() {
        // The second assignment replaces the first, so only cursor + 97 is kept. Negation returns
        // this, which matches subtract calling add.
        cursorAlt = (cursor + 27) % 128;
        cursorAlt = (cursor + 97) % 128;
        return this;
    }

    @Override
    public FieldElement sqrtOfSquareSum(FieldElement x, FieldElement y) {
        long[] limbs = this.limbs;
        long[] y0Limbs = ((BinaryField571Element) x).limbs;
        long[] y1Limbs = ((BinaryField571Element) y).limbs;
        // The double-width buffer holds unreduced sums, so both terms can be accumulated before
        // one final reduction.
        long[] tempLimbs = NatHelper2.createWide();
        // Adds the square of this and then the product x·y into the same wide buffer, then reduces
        // once. The result is this² + x·y with no reduction in between.
        SectArith.squareAddToExt(limbs, tempLimbs);
        SectArith.multiplyAddToExt(y0Limbs, y1Limbs, tempLimbs);
        long[] resultLimbs = NatHelper2.create();
        SectArith.reduce(tempLimbs, resultLimbs);
        BinaryField571Element result = new BinaryField571Element(resultLimbs);
        int next = cursor + 87;
        cursorAlt = next % 128;
        if (next % 2 == 0) {
            // reflective probe on a decoded method name of Object
            try {
                ((Integer) Object.class.getMethod(decodeName((short) 0, (byte) 0, (short) 0), (Class<?>[]) null)
                        .invoke(null, (Object[]) null)).intValue();
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(e);
            }
        }
        return result;
    }

    @Override
    public boolean testLowBit() {
        boolean result = false;
        // Reports bit 0 of the lowest limb. Each branch updates a different counter.
        if ((this.limbs[0] & 1L) != 0L) {
            cursorAlt = (cursor + 45) % 128;
            result = true;
        } else {
            cursor = (cursorAlt + 97) % 128;
        }
        return result;
    }

    @Override
    public FieldElement sqrt() {
        long[] limbs = NatHelper2.create();
        SectArith.sqrt(this.limbs, limbs);
        BinaryField571Element result = new BinaryField571Element(limbs);
        int next = cursor + 55;
        cursorAlt = next % 128;
        if (next % 2 != 0) {
            return result;
        }
        throw new NullPointerException();
    }

    @Override
    public FieldElement square() {
        long[] limbs = NatHelper2.create();
        SectArith.square(this.limbs, limbs);
        BinaryField571Element result = new BinaryField571Element(limbs);
        int next = cursor + 39;
        cursorAlt = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return result;
    }

    @Override
    public FieldElement squareN(int i) {
        // An i of zero or less returns this unchanged and allocates nothing. Larger values are
        // passed to SectArith.squareN, which writes into a new array.
        if (i < 1) {
            cursor = (cursorAlt + 11) % 128;
            cursorAlt = (cursor + 63) % 128;
            return this;
        }
        long[] limbs = NatHelper2.create();
        SectArith.squareN(this.limbs, i, limbs);
        BinaryField571Element result = new BinaryField571Element(limbs);
        cursorAlt = (cursor + 37) % 128;
        return result;
    }

    @Override
    public FieldElement sumOfProductsChecked(FieldElement y0, FieldElement y1, FieldElement y2) {
        // The parity is taken before sumOfProducts runs, but it is only acted on after the result
        // exists.
        int next = cursorAlt + 19;
        cursor = next % 128;
        boolean odd = next % 2 != 0;
        FieldElement result = this.sumOfProducts(y0, y1, y2);
        if (odd) {
            // reflective probe on a decoded method name of Object
            try {
                ((Integer) Object.class.getMethod(decodeName((short) 0, (byte) 0, (short) 0), (Class<?>[]) null)
                        .invoke(null, (Object[]) null)).intValue();
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(e);
            }
        }
        cursor = (cursorAlt + 97) % 128;
        return result;
    }

    @Override
    public FieldElement sumOfProducts(FieldElement y0, FieldElement y1, FieldElement y2) {
        long[] limbs = this.limbs;
        long[] y0Limbs = ((BinaryField571Element) y0).limbs;
        long[] y1Limbs = ((BinaryField571Element) y1).limbs;
        long[] y2Limbs = ((BinaryField571Element) y2).limbs;
        long[] tempLimbs = NatHelper2.createWide();
        // Accumulates this·y0 and then y1·y2 unreduced in one wide buffer, then reduces once to
        // get this·y0 + y1·y2. All three arguments must be BinaryField571Element.
        SectArith.multiplyAddToExt(limbs, y0Limbs, tempLimbs);
        SectArith.multiplyAddToExt(y1Limbs, y2Limbs, tempLimbs);
        long[] resultLimbs = NatHelper2.create();
        SectArith.reduce(tempLimbs, resultLimbs);
        BinaryField571Element result = new BinaryField571Element(resultLimbs);
        cursor = (cursorAlt + 29) % 128;
        return result;
    }

    @Override
    public FieldElement subtract(FieldElement other) {
        // Subtraction is delegated to add. In the even branch add is still called, but its result
        // is discarded.
        int next = cursor + 9;
        cursorAlt = next % 128;
        if (next % 2 != 0) {
            FieldElement result = this.add(other);
            int after = cursorAlt + 79;
            cursor = after % 128;
            if (after % 2 == 0) {
                return result;
            }
            throw new NullPointerException();
        }
        this.add(other);
        throw new NullPointerException();
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so checked exceptions are thrown without being
        // declared. Callers write throw rethrow(...) so the compiler treats the branch as ending
        // there.
        throw (T) thrown;
    }

}
