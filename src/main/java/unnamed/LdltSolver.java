/*
 * update factors a matrix through a Decomposition, and solve uses that factorisation column by
 * column. update grows the work vector when the input is larger than the recorded size. If
 * decomposition fails it returns false and the previous solution stays in place. solve runs an
 * elimination pass over each column of A using solution's row entries and the diagonal array. It
 * then does a triangular solve against the factor and writes the column into B.
 */
package unnamed;

public class LdltSolver extends MatrixHolder {
    protected int rowCount = -1;
    protected int columnCount = -1;
    private Decomposition convergence;
    private FloatDenseMatrix solution;
    private FloatDenseMatrix factor;
    private float[] workVector;

    public LdltSolver() {
        this.convergence = new Decomposition();
    }

    @Override
    public double getNorm() {
        return MatrixOps.norm(this.solution);
    }

    @Override
    public boolean isConverged() {
        return this.convergence.isConverged();
    }

    @Override
    public boolean isStationary() {
        return false;
    }

    @Override
    public Collection2<FloatDenseMatrix> getResult() {
        return this.convergence;
    }

    @Override
    public boolean update(FloatDenseMatrix matrix) {
        // Capacity only grows; smaller matrices reuse the existing work vector.
        if (matrix.numRows > this.rowCount || matrix.numCols > this.columnCount) {
            this.ensureCapacity(matrix.numRows, matrix.numCols);
        }

        this.setMatrix(matrix);

        if (!this.convergence.decompose(matrix)) {
            return false;
        }

        this.solution = this.convergence.getDecomposed();

        return true;
    }

    public void ensureCapacity(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.workVector = new float[rowCount];
    }

    @Override
    public void solve(FloatDenseMatrix A, FloatDenseMatrix B) {
        Copier.prepare(this.rows, this.cols, A, B);

        this.factor = this.convergence.getFactor(this.factor, true);
        float[] data = this.convergence.getDiagonal();
        float[] L = this.solution.data;

        final int SS = A.numCols;

        for (int col = 0; col < SS; col++) {
            for (int row = 0; row < this.rows; row++) {
                this.workVector[row] = A.data[row * SS + col];
            }

            for (int j = 0; j < this.cols; j++) {
                // Row-major offset of entry (j, j+1) when the row length is rows; for example,
                // rows 3 gives 1 for j 0 and 5 for j 1.
                int i_el = this.rows * j + j + 1;

                float before = this.workVector[j];

                for (int k_el = j + 1; k_el < this.rows; i_el++, k_el++) {
                    before += L[i_el] * this.workVector[k_el];
                }

                // The weighted sum scaled by the diagonal entry for j is taken from element j and,
                // through the same row of L, from each later element.
                float D = before * data[j];

                this.workVector[j] -= D;

                i_el = this.rows * j + j + 1;
                for (int i = j + 1; i < this.rows; i++, i_el++) {
                    this.workVector[i] -= L[i_el] * D;
                }
            }

            TriangularSolver.solve(this.factor.data, this.workVector, this.cols);

            for (int i = 0; i < this.cols; i++) {
                B.data[i * B.numCols + col] = this.workVector[i];
            }
        }
    }
}
