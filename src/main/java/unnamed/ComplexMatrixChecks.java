package unnamed;

/**
 * Checks on complex {@link ComplexFloatMatrix} matrices.
 */
public final class ComplexMatrixChecks {

    private ComplexMatrixChecks() {
    }

    /**
     * How far from singular a triangular matrix is, from its diagonal: the product of |d<sub>i</sub>| / max |d|,
     * 0 when singular and 1 at best.
     */
    public static double triangularQuality(ComplexFloatMatrix triangular) {
        int n = Math.min(triangular.numRows, triangular.numCols);
        double max = 0;
        for (int i = 0; i < n; i++)
            max = Math.max(max, magnitude(triangular, i));
        if (max == 0)
            return 0;
        double quality = 1;
        for (int i = 0; i < n; i++)
            quality *= magnitude(triangular, i) / max;
        return quality;
    }

    private static double magnitude(ComplexFloatMatrix m, int i) {
        int at = (i * m.numCols + i) * 2;
        return Math.hypot(m.data[at], m.data[at + 1]);
    }
}
