package unnamed;

/**
 * Argument checks shared by the linear solvers.
 */
public final class Copier {

    private Copier() {
    }

    /**
     * Checks that B has the rows of the solved system (rows x cols) and reshapes X to cols x (B's columns).
     */
    public static void checkShapes(int rows, int cols, Matrix32 B, Matrix32 X) {
        if (B.numRows != rows)
            throw new IllegalArgumentException("Unexpected number of rows in B: " + B.numRows + " expected " + rows);
        X.reshape(cols, B.numCols);
    }

    /** Same check as {@link #checkShapes}. */
    public static void prepare(int rows, int cols, Matrix32 B, Matrix32 X) {
        checkShapes(rows, cols, B, X);
    }
}
