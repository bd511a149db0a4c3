package unnamed;

/**
 * Base of the solvers of {@link DoubleMatrix} systems that work through an LU decomposition: {@link #j} factors A and records
 * its shape (b rows, c columns), {@link #e} then solves A X = B.
 */
public abstract class DoubleLuSolverBase {

    protected final DoubleLuDecomposition d;

    protected int b;

    protected int c;

    protected DoubleLuSolverBase(DoubleLuDecomposition decomposition) {
        this.d = decomposition;
    }

    /** Factors A; false if A is singular. */
    public boolean j(DoubleMatrix A) {
        b = A.numRows;
        c = A.numCols;
        return d.j(A);
    }

    /** Solves A X = B; X is reshaped to fit. */
    public abstract void e(DoubleMatrix B, DoubleMatrix X);
}
