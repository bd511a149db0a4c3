package unnamed;

/**
 * Arithmetic in the Galois field GF(2^numBits) made from a primitive polynomial, through exponent and logarithm
 * tables. Addition and subtraction are XOR.
 */
public class GaloisField {
    public final int numBits;
    public final int numValues;
    public final int primitive;
    /** exp[i] = alpha^i, twice the field's size so that log sums need no modulo */
    protected final int[] exp;
    protected final int[] log;

    /**
     * @param numBits bits of one element (8 for QR codes)
     * @param primitive the primitive polynomial, e.g. 0x11D = x^8+x^4+x^3+x^2+1
     */
    public GaloisField(int numBits, int primitive) {
        this.numBits = numBits;
        this.primitive = primitive;
        this.numValues = 1 << numBits;
        exp = new int[numValues * 2];
        log = new int[numValues];
        int value = 1;
        for (int i = 0; i < numValues - 1; i++) {
            exp[i] = value;
            log[value] = i;
            value <<= 1;
            if (value >= numValues) {
                value ^= primitive;
            }
        }
        for (int i = numValues - 1; i < exp.length; i++) {
            exp[i] = exp[i - (numValues - 1)];
        }
    }

    public int multiply(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        return exp[log[x] + log[y]];
    }

    /** x / y; y must not be zero */
    public int divide(int x, int y) {
        if (y == 0) {
            throw new ArithmeticException("Divide by zero");
        }
        if (x == 0) {
            return 0;
        }
        return exp[log[x] + (numValues - 1) - log[y]];
    }
}
