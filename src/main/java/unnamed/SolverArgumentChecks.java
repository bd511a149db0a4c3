package unnamed;

/**
 * Argument checks of the solvers of {@link DoubleMatrix} systems.
 */
public final class SolverArgumentChecks {

    private SolverArgumentChecks() {
    }

    /** Checks that B has the rows of the solved system (rows x cols) and reshapes X to cols x (B's columns). */
    public static void checkReshapeSolution(int rows, int cols, DoubleMatrix B, DoubleMatrix X) {
        if (B.numRows != rows)
            throw new IllegalArgumentException("Unexpected number of rows in B: " + B.numRows + " expected " + rows);
        if (X.data.length < cols * B.numCols)
            X.data = new double[cols * B.numCols];
        X.numRows = cols;
        X.numCols = B.numCols;
    }

    /** Same check for complex matrices. */
    public static void checkReshapeSolution(int rows, int cols, ComplexFloatMatrix B, ComplexFloatMatrix X) {
        if (B.numRows != rows)
            throw new IllegalArgumentException("Unexpected number of rows in B: " + B.numRows + " expected " + rows);
        if (X.data.length < cols * B.numCols * 2)
            X.data = new float[cols * B.numCols * 2];
        X.numRows = cols;
        X.numCols = B.numCols;
    }
}
