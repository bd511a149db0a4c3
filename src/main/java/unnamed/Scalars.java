package unnamed;

/**
 * Closed-form values of small matrices.
 */
public final class Scalars {

    private Scalars() {
    }

    /** The determinant of a square matrix of up to 4 x 4, by cofactor expansion along the first row. */
    public static float compute(FloatDenseMatrix m) {
        int n = m.numRows;
        if (n != m.numCols)
            throw new IllegalArgumentException("Must be a square matrix");
        return determinant(m.data, n, n, 0, (1 << n) - 1);
    }

    /** Determinant of the rows row..n-1 of a (stride n) restricted to the columns whose bits are set in cols. */
    private static float determinant(float[] a, int n, int size, int row, int cols) {
        if (size == 0)
            return 1;
        float sum = 0;
        int sign = 1;
        for (int col = 0; col < n; col++) {
            if ((cols & (1 << col)) == 0)
                continue;
            float value = a[row * n + col];
            if (value != 0)
                sum += sign * value * determinant(a, n, size - 1, row + 1, cols & ~(1 << col));
            sign = -sign;
        }
        return sum;
    }
}
