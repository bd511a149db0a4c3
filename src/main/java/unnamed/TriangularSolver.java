package unnamed;

/**
 * Solves triangular systems held in row-major arrays.
 */
public final class TriangularSolver {

    private TriangularSolver() {
    }

    /** Solves U x = b in place by back substitution; U is an n x n upper triangular matrix. */
    public static void solve(float[] U, float[] b, int n) {
        for (int i = n - 1; i >= 0; i--) {
            float sum = b[i];
            for (int j = i + 1; j < n; j++)
                sum -= U[i * n + j] * b[j];
            b[i] = sum / U[i * n + i];
        }
    }
}
