package unnamed;

/**
 * The kind of value an image holds per sample: signed/unsigned integers of 8 to 64 bits, or floating point
 * (F: floating point of any width, for the bases of float images).
 */
public enum Category {
    U8, S8, U16, S16, S32, S64, F32, F64, F;

    /** True for the integer kinds. */
    public boolean isInteger() {
        return ordinal() <= S64.ordinal();
    }

    /** A new array of count samples of this kind. */
    public Object newArray(int count) {
        switch (this) {
            case U8: case S8: return new byte[count];
            case U16: case S16: return new short[count];
            case S32: return new int[count];
            case S64: return new long[count];
            case F64: return new double[count];
            default: return new float[count];
        }
    }
}
