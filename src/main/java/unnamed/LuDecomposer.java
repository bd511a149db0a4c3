package unnamed;

/**
 * LU decomposition with partial (row) pivoting of a square matrix: P A = L U. L (unit diagonal, not stored) and U
 * share one row-major matrix; row i of P A is row {@link #getPivots()}[i] of A.
 */
public class LuDecomposer {

    private FloatDenseMatrix lu = new FloatDenseMatrix(0, 0);

    private int[] pivots = new int[0];

    /** Factors A, which is left untouched; false if A is singular. */
    public boolean decompose(FloatDenseMatrix A) {
        int n = A.numRows;
        if (n != A.numCols)
            throw new IllegalArgumentException("Must be a square matrix");
        lu.setTo(A);
        if (pivots.length < n)
            pivots = new int[n];
        for (int i = 0; i < n; i++)
            pivots[i] = i;
        float[] a = lu.data;
        boolean singular = false;
        for (int k = 0; k < n; k++) {
            int p = k;
            for (int i = k + 1; i < n; i++)
                if (Math.abs(a[i * n + k]) > Math.abs(a[p * n + k]))
                    p = i;
            if (p != k) {
                for (int j = 0; j < n; j++) {
                    float t = a[k * n + j];
                    a[k * n + j] = a[p * n + j];
                    a[p * n + j] = t;
                }
                int t = pivots[k];
                pivots[k] = pivots[p];
                pivots[p] = t;
            }
            float diag = a[k * n + k];
            if (diag == 0) {
                singular = true;
                continue;
            }
            for (int i = k + 1; i < n; i++) {
                float f = a[i * n + k] /= diag;
                for (int j = k + 1; j < n; j++)
                    a[i * n + j] -= f * a[k * n + j];
            }
        }
        return !singular;
    }

    public int[] getPivots() {
        return pivots;
    }

    public FloatDenseMatrix getLU() {
        return lu;
    }
}
