package unnamed;

/**
 * QR decomposition with column pivoting by Householder reflections, A P = Q R, which also finds the rank of A.
 * Column j of the permuted A is {@link #getFactors()}[j]: after decomposing, it holds R above and on the diagonal and
 * reflector j below it (u<sub>j</sub> = 1 is implied), with Q<sub>j</sub> = I - {@link #getScales()}[j] u
 * u<sup>T</sup>. {@link #factors} holds the leading rank x rank block of R, row-major.
 */
public class Factorization implements Collection2<FloatDenseMatrix> {

    /** R<sub>11</sub>: the leading rank x rank block of R, row-major. */
    public float[] factors = new float[0];

    private float[][] columns = new float[0][];

    private int[] pivots = new int[0];

    private float[] gammas = new float[0];

    private int rank;

    /** Factors A, which is left untouched. */
    public boolean decompose(FloatDenseMatrix A) {
        int m = A.numRows, n = A.numCols;
        if (columns.length < n || (n > 0 && columns[0].length < m)) {
            columns = new float[n][m];
            pivots = new int[n];
            gammas = new float[n];
        }
        for (int j = 0; j < n; j++) {
            pivots[j] = j;
            for (int i = 0; i < m; i++)
                columns[j][i] = A.data[i * n + j];
        }
        float threshold = 0;
        rank = 0;
        for (int j = 0; j < Math.min(m, n); j++) {
            // the column with the largest norm left below row j goes next
            int best = j;
            float bestNorm = -1;
            for (int k = j; k < n; k++) {
                float norm = 0;
                for (int i = j; i < m; i++)
                    norm += columns[k][i] * columns[k][i];
                if (norm > bestNorm) {
                    bestNorm = norm;
                    best = k;
                }
            }
            float[] t = columns[j];
            columns[j] = columns[best];
            columns[best] = t;
            int p = pivots[j];
            pivots[j] = pivots[best];
            pivots[best] = p;

            float norm = (float) Math.sqrt(bestNorm);
            if (j == 0)
                threshold = norm * Math.max(m, n) * IndexUtil.EPSILON;
            if (norm <= threshold)
                break;
            float[] u = columns[j];
            float max = 0;
            for (int i = j; i < m; i++)
                max = Math.max(max, Math.abs(u[i]));
            float sum = 0;
            for (int i = j; i < m; i++) {
                u[i] /= max;
                sum += u[i] * u[i];
            }
            float tau = (float) Math.sqrt(sum);
            if (u[j] < 0)
                tau = -tau;
            float u0 = u[j] + tau;
            gammas[j] = u0 / tau;
            for (int i = j + 1; i < m; i++)
                u[i] /= u0;
            u[j] = -tau * max;
            for (int k = j + 1; k < n; k++) {
                float[] c = columns[k];
                float dot = c[j];
                for (int i = j + 1; i < m; i++)
                    dot += u[i] * c[i];
                dot *= gammas[j];
                c[j] -= dot;
                for (int i = j + 1; i < m; i++)
                    c[i] -= u[i] * dot;
            }
            rank = j + 1;
        }
        if (factors.length < rank * rank)
            factors = new float[rank * rank];
        for (int i = 0; i < rank; i++)
            for (int k = 0; k < rank; k++)
                factors[i * rank + k] = k >= i ? columns[k][i] : 0;
        return true;
    }

    @Override
    public boolean process(FloatDenseMatrix matrix) {
        return decompose(matrix);
    }

    /** Always false: A is copied before it is factored. */
    @Override
    public boolean isDone() {
        return false;
    }

    /** Same as {@link #isDone()}: the input is not modified. */
    public boolean isFactored() {
        return false;
    }

    /** The rank of the last A. */
    public int getRank() {
        return rank;
    }

    /** Column j of A P is column pivots[j] of A. */
    public int[] getPivots() {
        return pivots;
    }

    /** The permuted columns: R and the reflectors. */
    public float[][] getFactors() {
        return columns;
    }

    /** The reflectors' gammas. */
    public float[] getScales() {
        return gammas;
    }

    /** Element (row, col) of R, for col &gt;= row. */
    public float getR(int row, int col) {
        return columns[col][row];
    }
}
