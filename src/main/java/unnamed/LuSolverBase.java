package unnamed;

/**
 * Base of the solvers that work through an LU decomposition: {@link #decompose} factors A and records its shape,
 * {@link #solve} then solves A X = B for one or more right-hand sides.
 */
public abstract class LuSolverBase {

    protected final LuDecomposer decomposition;

    protected int rows;

    protected int cols;

    protected LuSolverBase(LuDecomposer decomposition) {
        this.decomposition = decomposition;
    }

    /** Factors A; false if A is singular. */
    public boolean decompose(FloatDenseMatrix A) {
        rows = A.numRows;
        cols = A.numCols;
        return decomposition.decompose(A);
    }

    /** Solves A X = B with the A given to {@link #decompose}; X is reshaped to fit. */
    public abstract void solve(FloatDenseMatrix B, FloatDenseMatrix X);
}
