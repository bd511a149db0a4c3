package unnamed;

/**
 * LU decomposition with partial (row) pivoting of a square {@link DoubleMatrix}: P A = L U. L (unit diagonal, not stored) and
 * U share one matrix, {@link #getLU()}; row i of P A is row {@link #getPivots()}[i] of A.
 */
public class DoubleLuDecomposition {

    private DoubleMatrix lu = new DoubleMatrix(0, 0);

    private int[] pivots = new int[0];

    /** Factors A, which is left untouched; false if A is singular. */
    public boolean decompose(DoubleMatrix A) {
        int n = A.numRows;
        if (n != A.numCols)
            throw new IllegalArgumentException("Must be a square matrix");
        if (lu.data.length < n * n)
            lu = new DoubleMatrix(n, n);
        lu.numRows = n;
        lu.numCols = n;
        System.arraycopy(A.data, 0, lu.data, 0, n * n);
        if (pivots.length < n)
            pivots = new int[n];
        for (int i = 0; i < n; i++)
            pivots[i] = i;
        double[] a = lu.data;
        boolean singular = false;
        for (int k = 0; k < n; k++) {
            int p = k;
            for (int i = k + 1; i < n; i++)
                if (Math.abs(a[i * n + k]) > Math.abs(a[p * n + k]))
                    p = i;
            if (p != k) {
                for (int j = 0; j < n; j++) {
                    double t = a[k * n + j];
                    a[k * n + j] = a[p * n + j];
                    a[p * n + j] = t;
                }
                int t = pivots[k];
                pivots[k] = pivots[p];
                pivots[p] = t;
            }
            double diag = a[k * n + k];
            if (diag == 0) {
                singular = true;
                continue;
            }
            for (int i = k + 1; i < n; i++) {
                double f = a[i * n + k] /= diag;
                for (int j = k + 1; j < n; j++)
                    a[i * n + j] -= f * a[k * n + j];
            }
        }
        return !singular;
    }

    /** The pivot table. */
    public int[] getPivots() {
        return pivots;
    }

    /** L and U in one matrix. */
    public DoubleMatrix getLU() {
        return lu;
    }
}
