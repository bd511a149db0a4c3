package unnamed;

/**
 * Householder tridiagonalization of a symmetric matrix laid out in blocks ({@link FloatBlockMatrix}):
 * A = Q T Q<sup>T</sup> with T symmetric tridiagonal and Q orthogonal, the product of the reflectors
 * H<sub>k</sub> = I - gamma<sub>k</sub> u<sub>k</sub> u<sub>k</sub><sup>T</sup> that zero column k below its
 * subdiagonal. The matrix handed in is copied, not modified.
 */
public class TridiagonalSolver implements MatrixSource2<FloatBlockMatrix> {

    /** Row-major n x n work: T on its diagonal and subdiagonal, reflector k below the subdiagonal of column k. */
    private float[] work = new float[0];

    private float[] gammas = new float[0];

    private int n;

    @Override
    public boolean process(FloatBlockMatrix A) {
        if (A.numRows != A.numCols)
            throw new IllegalArgumentException("A must be square: " + A.numRows + " x " + A.numCols);
        n = A.numRows;
        if (work.length < n * n)
            work = new float[n * n];
        if (gammas.length < n)
            gammas = new float[n];
        float[] a = work;
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                a[i * n + j] = A.data[A.index(i, j)];
        float[] u = new float[n];
        float[] w = new float[n];
        for (int k = 0; k < n - 2; k++) {
            float max = 0;
            for (int i = k + 1; i < n; i++)
                max = Math.max(max, Math.abs(a[i * n + k]));
            if (max == 0) {
                gammas[k] = 0;
                continue;
            }
            float norm = 0;
            for (int i = k + 1; i < n; i++) {
                u[i] = a[i * n + k] / max;
                norm += u[i] * u[i];
            }
            float tau = (float) Math.sqrt(norm);
            if (u[k + 1] < 0)
                tau = -tau;
            float u0 = u[k + 1] + tau;
            float gamma = u0 / tau;
            u[k + 1] = 1;
            for (int i = k + 2; i < n; i++)
                u[i] /= u0;
            // A22 = H A22 H with p = gamma A22 u, w = p - (gamma/2)(u.p) u: A22 - u w^T - w u^T
            float up = 0;
            for (int i = k + 1; i < n; i++) {
                float p = 0;
                for (int j = k + 1; j < n; j++)
                    p += a[i * n + j] * u[j];
                w[i] = gamma * p;
                up += u[i] * w[i];
            }
            for (int i = k + 1; i < n; i++)
                w[i] -= 0.5f * gamma * up * u[i];
            for (int i = k + 1; i < n; i++)
                for (int j = k + 1; j < n; j++)
                    a[i * n + j] -= u[i] * w[j] + w[i] * u[j];
            float off = -tau * max;
            a[(k + 1) * n + k] = off;
            a[k * n + k + 1] = off;
            for (int i = k + 2; i < n; i++) {
                a[i * n + k] = u[i];
                a[k * n + i] = 0;
            }
            gammas[k] = gamma;
        }
        return true;
    }

    /** False: the matrix handed to {@link #process} is copied. */
    @Override
    public boolean isDone() {
        return false;
    }

    /** T's diagonal into diag (n entries) and its subdiagonal into sub (the first n - 1 entries). */
    public void getDiagonals(float[] diag, float[] sub) {
        for (int i = 0; i < n; i++) {
            diag[i] = work[i * n + i];
            if (i + 1 < n)
                sub[i] = work[(i + 1) * n + i];
        }
    }

    /** Q, or Q<sup>T</sup> when transposed, written into Q (n x n, its data laid out in Q's blocks). */
    public void applyTo(FloatBlockMatrix Q, boolean transposed) {
        float[] q = new float[n * n];
        for (int i = 0; i < n; i++)
            q[i * n + i] = 1;
        // Q = H_0 H_1 ... H_(n-3), applied to the identity from the last reflector on
        for (int k = n - 3; k >= 0; k--) {
            float gamma = gammas[k];
            if (gamma == 0)
                continue;
            for (int c = 0; c < n; c++) {
                float dot = q[(k + 1) * n + c];
                for (int r = k + 2; r < n; r++)
                    dot += work[r * n + k] * q[r * n + c];
                dot *= gamma;
                q[(k + 1) * n + c] -= dot;
                for (int r = k + 2; r < n; r++)
                    q[r * n + c] -= work[r * n + k] * dot;
            }
        }
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                Q.data[Q.index(i, j)] = transposed ? q[j * n + i] : q[i * n + j];
    }
}
