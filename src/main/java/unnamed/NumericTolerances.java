package unnamed;

/**
 * Numeric tolerances of float arithmetic.
 */
public final class NumericTolerances {
    /** The gap between 1 and the next float. */
    public static final float floatTolerance = Math.ulp(1.0f);

    /**
     * Step of a central difference in double arithmetic: the cube root of the gap between 1 and the next double,
     * where the truncation error of the difference and the rounding error of the values balance.
     */
    public static final double DEFAULT_STEP = Math.cbrt(Math.ulp(1.0));

    private NumericTolerances() {
    }
}
