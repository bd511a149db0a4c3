package unnamed;

/**
 * Inversion through a linear solver.
 */
public final class SolverHelper {

    private SolverHelper() {
    }

    /** inverse = A<sup>-1</sup> (the pseudo-inverse when A isn't square), found by solving A X = I. */
    public static void apply(Applier<Matrix32> solver, Matrix32 A, Matrix32 inverse) {
        solver.solve(FloatMatrixOps.identity(A.numRows), inverse);
    }
}
