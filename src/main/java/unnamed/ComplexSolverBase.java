package unnamed;

/**
 * Base of the solvers of complex {@link ComplexFloatMatrix} systems A X = B: {@link #j} takes A (recording its b rows and c columns
 * through {@link #n}), {@link #e} solves for X.
 */
public abstract class ComplexSolverBase {

    protected int b;

    protected int c;

    /** Records the shape of A. */
    protected void n(ComplexFloatMatrix A) {
        this.b = A.numRows;
        this.c = A.numCols;
    }

    /** How well the last A was conditioned: 0 when singular, larger when better. */
    public abstract double f();

    /** True if {@link #j} writes into A. */
    public abstract boolean g();

    /** True if {@link #e} writes into B. */
    public abstract boolean k();

    /** The decomposition that factors A. */
    public abstract MatrixDecomposition<ComplexFloatMatrix> h();

    /** Takes A and factors it; false if it can't be factored. */
    public abstract boolean j(ComplexFloatMatrix A);

    /** Solves A X = B; X is reshaped to fit. */
    public abstract void e(ComplexFloatMatrix B, ComplexFloatMatrix X);
}
