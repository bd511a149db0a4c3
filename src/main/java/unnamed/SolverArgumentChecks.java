package unnamed;

/**
 * Argument checks of the solvers of {@link DoubleMatrix} systems.
 */
public final class SolverArgumentChecks {

    private SolverArgumentChecks() {
    }

    /** Checks that B has the rows of the solved system (rows x cols) and reshapes X to cols x (B's columns). */
    public static void p(int rows, int cols, DoubleMatrix B, DoubleMatrix X) {
        if (B.b != rows)
            throw new IllegalArgumentException("Unexpected number of rows in B: " + B.b + " expected " + rows);
        if (X.a.length < cols * B.c)
            X.a = new double[cols * B.c];
        X.b = cols;
        X.c = B.c;
    }

    /** Same check for complex matrices. */
    public static void p(int rows, int cols, ComplexFloatMatrix B, ComplexFloatMatrix X) {
        if (B.b != rows)
            throw new IllegalArgumentException("Unexpected number of rows in B: " + B.b + " expected " + rows);
        if (X.a.length < cols * B.c * 2)
            X.a = new float[cols * B.c * 2];
        X.b = cols;
        X.c = B.c;
    }
}
