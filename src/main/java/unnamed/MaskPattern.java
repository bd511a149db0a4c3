package unnamed;

/**
 * The eight data masks of a QR code. A mask flips the data module at (row, col) where its condition holds; bits is
 * the mask's 3-bit number in the format information.
 */
public abstract class MaskPattern {
    public static final MaskPattern M000 = new MaskPattern(0b000) {
        @Override boolean flips(int row, int col) { return (row + col) % 2 == 0; }
    };
    public static final MaskPattern M001 = new MaskPattern(0b001) {
        @Override boolean flips(int row, int col) { return row % 2 == 0; }
    };
    public static final MaskPattern M010 = new MaskPattern(0b010) {
        @Override boolean flips(int row, int col) { return col % 3 == 0; }
    };
    public static final MaskPattern M011 = new MaskPattern(0b011) {
        @Override boolean flips(int row, int col) { return (row + col) % 3 == 0; }
    };
    public static final MaskPattern M100 = new MaskPattern(0b100) {
        @Override boolean flips(int row, int col) { return (row / 2 + col / 3) % 2 == 0; }
    };
    public static final MaskPattern M101 = new MaskPattern(0b101) {
        @Override boolean flips(int row, int col) { return (row * col) % 2 + (row * col) % 3 == 0; }
    };
    public static final MaskPattern M110 = new MaskPattern(0b110) {
        @Override boolean flips(int row, int col) { return ((row * col) % 2 + (row * col) % 3) % 2 == 0; }
    };
    public static final MaskPattern M111 = new MaskPattern(0b111) {
        @Override boolean flips(int row, int col) { return ((row + col) % 2 + (row * col) % 3) % 2 == 0; }
    };
    private static final MaskPattern[] ALL = {M000, M001, M010, M011, M100, M101, M110, M111};

    public final int bits;

    MaskPattern(int bits) {
        this.bits = bits;
    }

    abstract boolean flips(int row, int col);

    /** The value of the module at (row, col) with this mask applied: value, flipped where the mask's condition holds. */
    public int apply(int row, int col, int value) {
        return flips(row, col) ? value ^ 1 : value;
    }

    /** The mask with the given 3-bit number. */
    public static MaskPattern lookup(int bits) {
        if (bits < 0 || bits >= ALL.length) {
            throw new IllegalArgumentException("Unknown mask: " + bits);
        }
        return ALL[bits];
    }

    @Override
    public String toString() {
        return "M" + Integer.toBinaryString(8 | bits).substring(1);
    }
}
