package unnamed;

/**
 * Triangular solves on complex numbers held as interleaved (real, imaginary) doubles.
 */
public final class DoubleComplexTriangularSolver {

    private DoubleComplexTriangularSolver() {
    }

    /** Solves U x = b in place by back substitution; U is upper triangular with n columns per row. */
    public static void solveUpper(double[] U, double[] b, int n) {
        for (int i = n - 1; i >= 0; i--) {
            double re = b[i * 2], im = b[i * 2 + 1];
            for (int j = i + 1; j < n; j++) {
                int u = (i * n + j) * 2;
                re -= U[u] * b[j * 2] - U[u + 1] * b[j * 2 + 1];
                im -= U[u] * b[j * 2 + 1] + U[u + 1] * b[j * 2];
            }
            int d = (i * n + i) * 2;
            double dRe = U[d], dIm = U[d + 1], abs2 = dRe * dRe + dIm * dIm;
            b[i * 2] = (re * dRe + im * dIm) / abs2;
            b[i * 2 + 1] = (im * dRe - re * dIm) / abs2;
        }
    }
}
