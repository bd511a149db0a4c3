package unnamed;

/**
 * Numeric tolerances of float arithmetic.
 */
public final class Constants3 {
    /** The gap between 1 and the next float. */
    public static final float floatTolerance = Math.ulp(1.0f);

    private Constants3() {
    }
}
