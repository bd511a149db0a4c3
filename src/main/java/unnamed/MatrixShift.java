package unnamed;

/**
 * Shifts of a square dense double matrix along its diagonal.
 */
public class MatrixShift {

    /** out = A + shift I; out is reshaped to A's shape and may be A. */
    public static void addDiagonal(DoubleDenseMatrix A, DoubleDenseMatrix out, double shift) {
        out.reshape(A.numRows, A.numCols);
        System.arraycopy(A.data, 0, out.data, 0, A.numRows * A.numCols);
        for (int i = 0; i < Math.min(A.numRows, A.numCols); i++)
            out.data[i * A.numCols + i] += shift;
    }
}
