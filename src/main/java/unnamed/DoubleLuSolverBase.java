package unnamed;

/**
 * Base of the solvers of {@link DoubleMatrix} systems that work through an LU decomposition: {@link #decompose} factors A and records
 * its shape (rows, cols), {@link #solve} then solves A X = B.
 */
public abstract class DoubleLuSolverBase {

    protected final DoubleLuDecomposition decomposition;

    protected int rows;

    protected int cols;

    protected DoubleLuSolverBase(DoubleLuDecomposition decomposition) {
        this.decomposition = decomposition;
    }

    /** Factors A; false if A is singular. */
    public boolean decompose(DoubleMatrix A) {
        rows = A.numRows;
        cols = A.numCols;
        return decomposition.decompose(A);
    }

    /** Solves A X = B; X is reshaped to fit. */
    public abstract void solve(DoubleMatrix B, DoubleMatrix X);
}
