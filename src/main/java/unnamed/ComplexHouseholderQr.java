package unnamed;

/**
 * QR decomposition of a complex m x n matrix (m &gt;= n) by Householder reflections, A = Q R. {@link #getQR()} holds R on
 * and above its diagonal and, below the diagonal of column i, reflector i (u<sub>i</sub> = 1 is implied);
 * {@link #getGammas()}[i] is the reflector's real gamma: Q<sub>i</sub> = I - gamma u u<sup>H</sup>.
 */
public class ComplexHouseholderQr implements MatrixDecomposition<ComplexFloatMatrix> {

    private ComplexFloatMatrix qr = new ComplexFloatMatrix(0, 0);

    private float[] gammas = new float[0];

    /** Factors A, which is left untouched; false if a column of A is zero below its diagonal. */
    @Override
    public boolean decompose(ComplexFloatMatrix A) {
        int m = A.numRows, n = A.numCols;
        if (qr.data.length < m * n * 2)
            qr = new ComplexFloatMatrix(m, n);
        qr.numRows = m;
        qr.numCols = n;
        System.arraycopy(A.data, 0, qr.data, 0, m * n * 2);
        if (gammas.length < n)
            gammas = new float[n];
        float[] q = qr.data;
        boolean ok = true;
        for (int i = 0; i < Math.min(m, n); i++) {
            float max = 0;
            for (int k = i; k < m; k++)
                max = Math.max(max, Math.max(Math.abs(q[(k * n + i) * 2]), Math.abs(q[(k * n + i) * 2 + 1])));
            if (max == 0) {
                gammas[i] = 0;
                ok = false;
                continue;
            }
            float norm = 0;
            for (int k = i; k < m; k++) {
                int at = (k * n + i) * 2;
                q[at] /= max;
                q[at + 1] /= max;
                norm += q[at] * q[at] + q[at + 1] * q[at + 1];
            }
            float nx = (float) Math.sqrt(norm);
            int d = (i * n + i) * 2;
            float x0re = q[d], x0im = q[d + 1];
            float x0abs = (float) Math.hypot(x0re, x0im);
            // tau has the phase of x0, so that u0 = x0 + tau can't cancel
            float tauRe = x0abs == 0 ? nx : nx * x0re / x0abs;
            float tauIm = x0abs == 0 ? 0 : nx * x0im / x0abs;
            float u0re = x0re + tauRe, u0im = x0im + tauIm;
            float u0abs2 = u0re * u0re + u0im * u0im;
            gammas[i] = (nx + x0abs) / nx;
            for (int k = i + 1; k < m; k++) {
                int at = (k * n + i) * 2;
                float re = q[at], im = q[at + 1];
                q[at] = (re * u0re + im * u0im) / u0abs2;
                q[at + 1] = (im * u0re - re * u0im) / u0abs2;
            }
            q[d] = -tauRe * max;
            q[d + 1] = -tauIm * max;
            // apply the reflector to the remaining columns
            for (int j = i + 1; j < n; j++) {
                int top = (i * n + j) * 2;
                float sRe = q[top], sIm = q[top + 1];
                for (int k = i + 1; k < m; k++) {
                    int u = (k * n + i) * 2, v = (k * n + j) * 2;
                    sRe += q[u] * q[v] + q[u + 1] * q[v + 1];
                    sIm += q[u] * q[v + 1] - q[u + 1] * q[v];
                }
                sRe *= gammas[i];
                sIm *= gammas[i];
                q[top] -= sRe;
                q[top + 1] -= sIm;
                for (int k = i + 1; k < m; k++) {
                    int u = (k * n + i) * 2, v = (k * n + j) * 2;
                    q[v] -= q[u] * sRe - q[u + 1] * sIm;
                    q[v + 1] -= q[u] * sIm + q[u + 1] * sRe;
                }
            }
        }
        return ok;
    }

    /** The reflectors' gammas. */
    public float[] getGammas() {
        return gammas;
    }

    /** R and the reflectors in one matrix. */
    public ComplexFloatMatrix getQR() {
        return qr;
    }

    /**
     * Writes Q of the last {@link #decompose} into Q: m x m, or m x min(m, n) when compact; Q = Q<sub>0</sub> Q<sub>1</sub> ...
     * built from the identity by applying the reflectors last to first.
     */
    public void getQ(ComplexFloatMatrix Q, boolean compact) {
        int m = qr.numRows, n = qr.numCols, steps = Math.min(m, n);
        int cols = compact ? steps : m;
        Q.reshape(m, cols);
        java.util.Arrays.fill(Q.data, 0, m * cols * 2, 0f);
        for (int i = 0; i < Math.min(m, cols); i++)
            Q.data[(i * cols + i) * 2] = 1f;
        float[] q = qr.data;
        for (int i = steps - 1; i >= 0; i--) {
            float gamma = gammas[i];
            for (int j = i; j < cols; j++) {
                // s = u^H q_j, with u_i = 1
                float sRe = Q.data[(i * cols + j) * 2], sIm = Q.data[(i * cols + j) * 2 + 1];
                for (int k = i + 1; k < m; k++) {
                    int u = (k * n + i) * 2, v = (k * cols + j) * 2;
                    sRe += q[u] * Q.data[v] + q[u + 1] * Q.data[v + 1];
                    sIm += q[u] * Q.data[v + 1] - q[u + 1] * Q.data[v];
                }
                sRe *= gamma;
                sIm *= gamma;
                Q.data[(i * cols + j) * 2] -= sRe;
                Q.data[(i * cols + j) * 2 + 1] -= sIm;
                for (int k = i + 1; k < m; k++) {
                    int u = (k * n + i) * 2, v = (k * cols + j) * 2;
                    Q.data[v] -= q[u] * sRe - q[u + 1] * sIm;
                    Q.data[v + 1] -= q[u] * sIm + q[u + 1] * sRe;
                }
            }
        }
    }

    /** Writes R of the last {@link #decompose} into R: m x n, or min(m, n) x n when compact; zeros below the diagonal. */
    public void getR(ComplexFloatMatrix R, boolean compact) {
        int m = qr.numRows, n = qr.numCols;
        int rows = compact ? Math.min(m, n) : m;
        R.reshape(rows, n);
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < n; col++) {
                int at = (row * n + col) * 2;
                boolean upper = col >= row;
                R.data[at] = upper ? qr.data[at] : 0f;
                R.data[at + 1] = upper ? qr.data[at + 1] : 0f;
            }
    }
}
