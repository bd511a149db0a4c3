package unnamed;

/**
 * Inversion through a linear solver.
 */
public final class SolverHelper {

    private SolverHelper() {
    }

    /** inverse = A<sup>-1</sup> (the pseudo-inverse when A isn't square), found by solving A X = I. */
    public static void apply(Applier<FloatDenseMatrix> solver, FloatDenseMatrix A, FloatDenseMatrix inverse) {
        solver.solve(FloatMatrixOps.identity(A.numRows), inverse);
    }
}
