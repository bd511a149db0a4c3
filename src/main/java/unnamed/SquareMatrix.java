package unnamed;

/**
 * Base of an in-place factorization of a square row-major matrix of doubles: the matrix is copied into
 * {@link #data} and factored there as a lower (A = L L^T) or upper (A = U^T U) triangle.
 */
public abstract class SquareMatrix {

    protected final boolean lower;

    protected int size;

    protected double[] data = new double[0];

    protected SquareMatrix(boolean lower) {
        this.lower = lower;
    }

    /**
     * Factors the size x size matrix held row-major in a; false if it can't be factored.
     */
    public boolean decompose(double[] a, int size) {
        if (data.length < size * size)
            data = new double[size * size];
        this.size = size;
        System.arraycopy(a, 0, data, 0, size * size);
        return lower ? decomposeLower() : decomposeUpper();
    }

    protected abstract boolean decomposeLower();

    protected abstract boolean decomposeUpper();

    /** Solves A x = b with the factor of the last successful {@link #decompose}; b is overwritten with x. */
    public void solve(double[] b) {
        // T y = b with T the lower factor (L, or U^T), then T^T x = y.
        for (int i = 0; i < size; i++) {
            double sum = b[i];
            for (int k = 0; k < i; k++)
                sum -= factor(i, k) * b[k];
            b[i] = sum / factor(i, i);
        }
        for (int i = size - 1; i >= 0; i--) {
            double sum = b[i];
            for (int k = i + 1; k < size; k++)
                sum -= factor(k, i) * b[k];
            b[i] = sum / factor(i, i);
        }
    }

    private double factor(int row, int col) {
        return lower ? data[row * size + col] : data[col * size + row];
    }
}
