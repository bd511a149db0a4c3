package unnamed;

/**
 * LU decomposition with row pivoting of a square complex {@link ComplexArray}: P A = L U, L unit lower triangular.
 * {@link #getShape()} holds L below its diagonal and U on and above it; {@link #apply} solves A x = b in place.
 */
public class ComplexTransform implements Collection2<ComplexArray> {

    private ComplexArray lu = new ComplexArray(0, 0);

    private int[] pivots = new int[0];

    private double[] work = new double[0];

    private double[] permuted = new double[0];

    /** Factors A, which is left untouched; false if A isn't square or is singular. */
    public boolean transform(ComplexArray A) {
        if (A.numRows != A.numCols)
            return false;
        int n = A.numRows;
        lu.reshape(n, n);
        System.arraycopy(A.data, 0, lu.data, 0, n * n * 2);
        if (pivots.length < n) {
            pivots = new int[n];
            work = new double[n * 2];
            permuted = new double[n * 2];
        }
        double[] d = lu.data;
        for (int i = 0; i < n; i++)
            pivots[i] = i;
        for (int k = 0; k < n; k++) {
            int p = k;
            double max = 0;
            for (int i = k; i < n; i++) {
                double abs = Math.hypot(d[(i * n + k) * 2], d[(i * n + k) * 2 + 1]);
                if (abs > max) {
                    max = abs;
                    p = i;
                }
            }
            if (max == 0)
                return false;
            if (p != k) {
                for (int j = 0; j < n * 2; j++) {
                    double t = d[p * n * 2 + j];
                    d[p * n * 2 + j] = d[k * n * 2 + j];
                    d[k * n * 2 + j] = t;
                }
                int t = pivots[p];
                pivots[p] = pivots[k];
                pivots[k] = t;
            }
            double pRe = d[(k * n + k) * 2], pIm = d[(k * n + k) * 2 + 1], abs2 = pRe * pRe + pIm * pIm;
            for (int i = k + 1; i < n; i++) {
                int at = (i * n + k) * 2;
                double re = (d[at] * pRe + d[at + 1] * pIm) / abs2;
                double im = (d[at + 1] * pRe - d[at] * pIm) / abs2;
                d[at] = re;
                d[at + 1] = im;
                for (int j = k + 1; j < n; j++) {
                    int u = (k * n + j) * 2, v = (i * n + j) * 2;
                    d[v] -= re * d[u] - im * d[u + 1];
                    d[v + 1] -= re * d[u + 1] + im * d[u];
                }
            }
        }
        return true;
    }

    /** Solves A x = b for the last factored A; vv holds b (interleaved) on entry and x on return. */
    public void apply(double[] vv) {
        int n = lu.numCols;
        double[] d = lu.data;
        for (int i = 0; i < n; i++) {
            permuted[i * 2] = vv[pivots[i] * 2];
            permuted[i * 2 + 1] = vv[pivots[i] * 2 + 1];
        }
        for (int i = 1; i < n; i++)
            for (int j = 0; j < i; j++) {
                int l = (i * n + j) * 2;
                permuted[i * 2] -= d[l] * permuted[j * 2] - d[l + 1] * permuted[j * 2 + 1];
                permuted[i * 2 + 1] -= d[l] * permuted[j * 2 + 1] + d[l + 1] * permuted[j * 2];
            }
        for (int i = n - 1; i >= 0; i--) {
            double re = permuted[i * 2], im = permuted[i * 2 + 1];
            for (int j = i + 1; j < n; j++) {
                int u = (i * n + j) * 2;
                re -= d[u] * vv[j * 2] - d[u + 1] * vv[j * 2 + 1];
                im -= d[u] * vv[j * 2 + 1] + d[u + 1] * vv[j * 2];
            }
            int at = (i * n + i) * 2;
            double dRe = d[at], dIm = d[at + 1], abs2 = dRe * dRe + dIm * dIm;
            vv[i * 2] = (re * dRe + im * dIm) / abs2;
            vv[i * 2 + 1] = (im * dRe - re * dIm) / abs2;
        }
    }

    /** How far from singular the last A is, from U's diagonal: the product of |u<sub>ii</sub>| / max |u<sub>ii</sub>|. */
    public double computeValue() {
        int n = lu.numCols;
        double max = 0;
        for (int i = 0; i < n; i++)
            max = Math.max(max, Math.hypot(lu.data[(i * n + i) * 2], lu.data[(i * n + i) * 2 + 1]));
        if (max == 0)
            return 0;
        double quality = 1;
        for (int i = 0; i < n; i++)
            quality *= Math.hypot(lu.data[(i * n + i) * 2], lu.data[(i * n + i) * 2 + 1]) / max;
        return quality;
    }

    /** The work vector handed to {@link #apply}: 2 n doubles. */
    public double[] getWorkBuffer() {
        return work;
    }

    /** L and U in one matrix. */
    public ComplexArray getShape() {
        return lu;
    }

    @Override
    public boolean process(ComplexArray matrix) {
        return transform(matrix);
    }

    /** Always false: A is copied before it is factored. */
    @Override
    public boolean isDone() {
        return false;
    }
}
