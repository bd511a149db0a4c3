/*
 * Four QR data-mask patterns and a pass-through mask are held as shared singletons. Each pattern
 * XORs the module bit val with 1 where its condition on i and j holds, and keeps val otherwise.
 * forIndex and fromBits map 0 to 3 and the strings "00" to "11" onto the same four instances, and
 * all lists them in that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * QR code mask
 */
public abstract class QrMask {
    public static final QrMask PATTERN_00 = new ParityPattern();
    public static final QrMask PATTERN_01 = new BlockPattern();
    public static final QrMask PATTERN_10 = new ProductPattern();
    public static final QrMask PATTERN_11 = new DiagonalPattern();
    /**
     * NO_MASK carries code 0 like PATTERN_00 but returns val unchanged, and forIndex, fromBits and
     * all never return it.
     */
    public static final QrMask NO_MASK = new NoPattern(0);

    /**
     * Holds the two-bit code given to the constructor, e.g. 0b10 for ProductPattern.
     */
    int mask;

    protected QrMask(int mask) {
        this.mask = mask;
    }

    /**
     * Returns a data mask for index
     *  @param index 0 to 3
     *
     */
    public static QrMask forIndex(int index) {
        switch (index) {
            case 0:
                return PATTERN_00;
            case 1:
                return PATTERN_01;
            case 2:
                return PATTERN_10;
            case 3:
                return PATTERN_11;
            default:
                // Any index outside 0 to 3 raises a RuntimeException that names the index.
                throw new RuntimeException("Unknown mask: " + index);
        }
    }

    /**
     * Returns a data mask for a bit pair
     */
    public static QrMask fromBits(String bits) {
        // The string must match exactly, so "1" or " 01" falls to the default branch, and a null
        // argument makes the String switch throw NullPointerException.
        switch (bits) {
            case "00":
                return PATTERN_00;
            case "01":
                return PATTERN_01;
            case "10":
                return PATTERN_10;
            case "11":
                return PATTERN_11;
            default:
                throw new RuntimeException("Unknown mask: " + bits);
        }
    }

    /**
     * Returns the four mask patterns
     *
     */
    public static List<QrMask> all() {
        // A new list is built on each call, so a caller can change it without affecting the shared
        // patterns.
        List<QrMask> list = new ArrayList<>();

        list.add(QrMask.PATTERN_00);
        list.add(QrMask.PATTERN_01);
        list.add(QrMask.PATTERN_10);
        list.add(QrMask.PATTERN_11);

        return list;
    }

    public abstract int apply(int i, int j, int val);

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    // i mod 2 = 0
    static class ParityPattern extends QrMask {
        public ParityPattern() {
            super(0b00);
        }
        @Override
        public int apply(int i, int j, int val) {
            // For example, i = 2 gives a flip and val 0 becomes 1, while i = 3 returns val
            // unchanged.
            return (val ^ (i % 2 == 0 ? 1 : 0));
        }
    }

    // (i / 2 + j / 3) mod 2 = 0
    static class BlockPattern extends QrMask {
        public BlockPattern() {
            super(0b01);
        }
        @Override
        public int apply(int i, int j, int val) {
            // With integer division, i = 2 and j = 3 give 1 + 1 = 2, which is even, so the bit
            // flips.
            return (val ^ ((i / 2 + j / 3) % 2 == 0 ? 1 : 0));
        }
    }

    // ((i * j) mod 2 + (i * j) mod 3)  mod 2 = 0
    static class ProductPattern extends QrMask {
        public ProductPattern() {
            super(0b10);
        }
        @Override
        public int apply(int i, int j, int val) {
            int mult = i * j;
            // For i = 1 and j = 5, mult is 5 and 1 + 2 = 3 is odd, so val is kept; for i = 2 and j
            // = 3, mult is 6 and 0 + 0 = 0, so it flips.
            return (val ^ (((mult % 2 + mult % 3) % 2) == 0 ? 1 : 0));
        }
    }

    // ((i + j) mod 2 + (i * j) mod 3)  mod 2 = 0
    static class DiagonalPattern extends QrMask {
        public DiagonalPattern() {
            super(0b11);
        }
        @Override
        public int apply(int i, int j, int val) {
            // For i = 1 and j = 1, 0 + 1 = 1 is odd, so val is kept; for i = 0 and j = 0 the sum
            // is 0, so it flips.
            return (val ^ ((((i + j) % 2) + ((i * j) % 3)) % 2 == 0 ? 1 : 0));
        }
    }

    // No mask
    static class NoPattern extends QrMask {
        public NoPattern(int mask) {
            super(mask);
        }
        @Override
        public int apply(int i, int j, int val) {
            return val;
        }
    }
}
