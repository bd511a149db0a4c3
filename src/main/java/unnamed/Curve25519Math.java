/*
 * Forms 32-word products of 16-word values with one level of Karatsuba splitting. The low halves'
 * product fills z[0..16) and the high halves' fills z[16..32). The middle term comes from the
 * product of the half differences instead of a third full-width multiply, and the carries are
 * gathered in i.
 */
package unnamed;

public abstract class Curve25519Math
{
    // Product of two 16-word operands built from 8-word halves
    public static void multiply(final int[] x, final int[] y, final int z[]) {
        NatHelper.multiply(x, y, z);
        NatHelper.multiplyAt(x, 8, y, 8, z, 16);
        int i = 0;
        // Folds the two half products into the middle words, accumulating the carry-out in i so
        // that it can be pushed into the top words at the end.
        i += NatHelper.addToBoth(z, 8, z, 16);
        i += NatHelper.addWithCarry(z, 24, z, 16, i + NatHelper.addWithCarry(z, 0, z, 8, 0));
        final int[] a = NatHelper.create();
        final int[] b = NatHelper.create();
        // When the flags returned by the two differences disagree, the product of the differences
        // has the opposite sign, so it is added rather than subtracted below.
        final int k1 = NatHelper.difference(x, 8, x, 0, a, 0) != NatHelper.difference(y, 8, y, 0, b, 0) ? 1 : 0;
        final int[] t = NatHelper.createWide();
        NatHelper.multiply(a, b, t);
        i += ((k1 != 0) ? FieldArrays.addInto(16, t, 0, z, 8) : FieldArrays.subtractFrom(16, t, 0, z, 8));
        // Propagates the collected carry upward from word 24 through the top of the 32-word
        // result.
        FieldArrays.addWordAt(32, i, z, 24);
    }
    
    // Square of a 16-word operand built from 8-word halves
    public static void square(final int[] x, final int[] z) {
        NatHelper.square(x, z);
        NatHelper.squareAt(x, 8, z, 16);
        int i = 0;
        i += NatHelper.addToBoth(z, 8, z, 16);
        i += NatHelper.addWithCarry(z, 24, z, 16, i + NatHelper.addWithCarry(z, 0, z, 8, 0));
        final int[] a = NatHelper.create();
        NatHelper.difference(x, 8, x, 0, a, 0);
        final int[] t = NatHelper.createWide();
        NatHelper.square(a, t);
        // A square of a difference is never negative, so unlike multiply it is always subtracted.
        i += FieldArrays.subtractFrom(16, t, 0, z, 8);
        FieldArrays.addWordAt(32, i, z, 24);
    }
}
