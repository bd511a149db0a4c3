package unnamed;

/**
 * Base of the solvers of complex {@link ComplexArray} systems A X = B: {@link #solveFor} takes A (recording its shape
 * through {@link #setMatrix}), {@link #solve} solves for X.
 */
public abstract class AbstractMatrixSolver {

    protected ComplexArray A;

    protected int numRows;

    protected int numCols;

    protected void setMatrix(ComplexArray A) {
        this.A = A;
        this.numRows = A.numRows;
        this.numCols = A.numCols;
    }

    /** How well the last A was conditioned: 0 when singular, larger when better. */
    public abstract double getNorm();

    /** True if {@link #solveFor} writes into A. */
    public abstract boolean isComplex();

    /** True if {@link #solve} writes into B. */
    public abstract boolean isSparse();

    /** The decomposition that factors A. */
    public abstract Collection2<ComplexArray> getResult();

    /** Takes A and factors it; false if it can't be factored. */
    public abstract boolean solveFor(ComplexArray A);

    /** Solves A X = B; X is reshaped to fit. */
    public abstract void solve(ComplexArray B, ComplexArray X);
}
