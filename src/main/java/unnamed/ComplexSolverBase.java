package unnamed;

/**
 * Base of the solvers of complex {@link ComplexFloatMatrix} systems A X = B: {@link #decompose} takes A (recording its rows and cols
 * through {@link #recordShape}), {@link #solve} solves for X.
 */
public abstract class ComplexSolverBase {

    protected int rows;

    protected int cols;

    /** Records the shape of A. */
    protected void recordShape(ComplexFloatMatrix A) {
        this.rows = A.numRows;
        this.cols = A.numCols;
    }

    /** How well the last A was conditioned: 0 when singular, larger when better. */
    public abstract double quality();

    /** True if {@link #decompose} writes into A. */
    public abstract boolean modifiesA();

    /** True if {@link #solve} writes into B. */
    public abstract boolean modifiesB();

    /** The decomposition that factors A. */
    public abstract MatrixDecomposition<ComplexFloatMatrix> getDecomposition();

    /** Takes A and factors it; false if it can't be factored. */
    public abstract boolean decompose(ComplexFloatMatrix A);

    /** Solves A X = B; X is reshaped to fit. */
    public abstract void solve(ComplexFloatMatrix B, ComplexFloatMatrix X);
}
