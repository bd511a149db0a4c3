package unnamed;

/**
 * Base of the least-squares solvers over a {@link Factorization} (QR with column pivoting). {@link #update} factors
 * A (inputSize x outputSize) and finds its rank, {@link #pivotCount}; solutions are basic ones (zeros past the rank)
 * unless clamp is set, in which case {@link #enforceBounds} turns them into the solutions of least norm.
 */
public abstract class SolverBase implements Applier<FloatDenseMatrix> {

    protected final Factorization decomposition;

    /** Whether rank-deficient solutions are made the ones of least norm. */
    protected final boolean clamp;

    protected int inputSize;

    protected int outputSize;

    protected int pivotCount;

    protected FloatDenseMatrix workVector = new FloatDenseMatrix(1, 1);

    private FloatDenseMatrix matrix;

    /** Basis of the null space of [R11 R12], outputSize x (outputSize - pivotCount): [R11^-1 R12; -I]. */
    private final FloatDenseMatrix nullSpace = new FloatDenseMatrix(1, 1);

    private final LdltSolver nullSpaceSolver = new LdltSolver();

    protected SolverBase(Factorization decomposition, boolean clamp) {
        this.decomposition = decomposition;
        this.clamp = clamp;
    }

    @Override
    public boolean update(FloatDenseMatrix A) {
        matrix = A;
        inputSize = A.numRows;
        outputSize = A.numCols;
        if (!decomposition.decompose(A))
            return false;
        pivotCount = decomposition.getRank();
        if (clamp && pivotCount < outputSize) {
            int free = outputSize - pivotCount;
            nullSpace.reshape(outputSize, free);
            nullSpace.zero();
            float[] column = new float[pivotCount];
            for (int k = 0; k < free; k++) {
                for (int i = 0; i < pivotCount; i++)
                    column[i] = decomposition.getR(i, pivotCount + k);
                TriangularSolver.solve(decomposition.factors, column, pivotCount);
                for (int i = 0; i < pivotCount; i++)
                    nullSpace.set(i, k, column[i]);
                nullSpace.set(pivotCount + k, k, -1);
            }
            return nullSpaceSolver.update(nullSpace);
        }
        return true;
    }

    /**
     * Turns the basic solution x (outputSize x 1, in pivoted order) into the one of least norm: x - N z with z the
     * least-squares solution of N z = x, N the null-space basis.
     */
    protected void enforceBounds(FloatDenseMatrix x) {
        FloatDenseMatrix z = new FloatDenseMatrix(1, 1), shift = new FloatDenseMatrix(1, 1);
        nullSpaceSolver.solve(x, z);
        FloatMatrixOps.multiply(nullSpace, z, shift);
        for (int i = 0; i < outputSize; i++)
            x.data[i] -= shift.data[i];
    }

    @Override
    public void solve(FloatDenseMatrix B, FloatDenseMatrix X) {
        solveColumns(B, X);
    }

    @Override
    public void apply(FloatDenseMatrix inverse) {
        if (matrix == null)
            throw new RuntimeException("Must call update() first");
        SolverHelper.apply(this, matrix, inverse);
    }

    /** How far from singular R11 is: the product of |d<sub>i</sub>| / max |d| over its diagonal. */
    @Override
    public double getNorm() {
        FloatDenseMatrix r11 = new FloatDenseMatrix(pivotCount, pivotCount);
        System.arraycopy(decomposition.factors, 0, r11.data, 0, pivotCount * pivotCount);
        return MatrixOps.norm(r11);
    }

    @Override
    public boolean isConverged() {
        return isReady();
    }

    @Override
    public boolean isStationary() {
        return allowsInPlace();
    }

    @Override
    public Collection2<FloatDenseMatrix> getResult() {
        return decomposition;
    }

    /** True if {@link #update} writes into A. */
    public abstract boolean isReady();

    /** True if {@link #solveColumns} writes into B. */
    public abstract boolean allowsInPlace();

    /** Solves A X = B in the least-squares sense; X is reshaped to fit. */
    public abstract void solveColumns(FloatDenseMatrix B, FloatDenseMatrix X);
}
