/*
 * Solves complex linear systems from a ComplexHouseholderQr. decompose factors the matrix, keeping
 * Q in gram with a copy in inverse, and R in product. solve then works one right-hand column at a
 * time. decompose must succeed before solve, because solve relies on the buffers and shape that
 * decompose leaves behind.
 */
package unnamed;

public class LinearSystemSolver extends ComplexSolverBase {
    private final ComplexHouseholderQr source;
    protected ComplexFloatMatrix gram;
    protected ComplexFloatMatrix inverse, product;
    protected int maxCols = -1;
    protected int maxRows = -1;
    private ComplexFloatMatrix colTmp;
    private ComplexFloatMatrix rhs;

    public LinearSystemSolver(ComplexHouseholderQr source) {
        this.source = source;
    }

    @Override
    public double quality() {
        return ComplexMatrixChecks.triangularQuality(product);
    }

    @Override
    public boolean modifiesA() {
        return false;
    }

    @Override
    public boolean modifiesB() {
        return false;
    }

    public ComplexHouseholderQr getQueue() {
        return source;
    }

    @Override
    public MatrixDecomposition<ComplexFloatMatrix> getDecomposition() {
        return source;
    }

    public ComplexFloatMatrix getGram() {
        return gram;
    }

    public ComplexFloatMatrix getProduct() {
        return product;
    }

    @Override
    public boolean decompose(ComplexFloatMatrix system) {
        // Buffers only grow: after a 5×5 system, a 4×3 one reuses them, but a 6×2 one reallocates
        // and sets maxCols to 2, so a later 5×4 reallocates again.
        if (system.numRows > maxRows || system.numCols > maxCols) {
            allocate(system.numRows, system.numCols);
        }

        recordShape(system);

        if (!source.decompose(system)) {
            return false;
        }

        gram.reshape(this.rows, this.rows);
        product.reshape(this.rows, this.cols);

        source.getQ(gram, false);
        source.getR(product, false);

        VectorUtil.copy(gram, inverse);

        return true;
    }

    public void allocate(int rows, int cols) {
        maxRows = rows;
        maxCols = cols;
        gram = new ComplexFloatMatrix(rows, rows);
        inverse = new ComplexFloatMatrix(rows, rows);
        product = new ComplexFloatMatrix(rows, cols);
        colTmp = new ComplexFloatMatrix(rows, 1);
        rhs = new ComplexFloatMatrix(rows, 1);
    }

    @Override
    public void solve(ComplexFloatMatrix inputMatrix, ComplexFloatMatrix solutionMatrix) {
        SolverArgumentChecks.checkReshapeSolution(rows, this.cols, inputMatrix, solutionMatrix);
        // Here cols is the number of right-hand columns in inputMatrix and shadows the solved
        // system's this.cols; n is the system's row count.
        final int cols = inputMatrix.numCols;
        final int n = rows;
        final int k = cols;
        colTmp.reshape(n, 1);
        rhs.reshape(n, 1);
        final float[] d = colTmp.data;
        final float[] inputData = inputMatrix.data;
        for (int j = 0; j < k; j++) {
            // pull out column j
            for (int i = 0; i < n; i++) {
                // Data is interleaved real/imaginary by row: with 3 input columns, row 2 of column
                // 1 sits at (2*3+1)*2 = 14, with its imaginary part at 15.
                int index = (i * cols + j) * 2;
                d[2*i] = inputData[index];
                d[2*i+1] = inputData[index+1];
            }
            VectorUtil.multiply(inverse, colTmp, rhs);
            // Back-substitution against the upper triangle in product leaves this.cols unknowns at
            // the front of rhs, and only those are copied into column j.
            ComplexTriangularSolver.solveUpper(product.data, rhs.data, this.cols);
            // put it into the block matrix
            for (int i = 0; i < this.cols; i++) {
                int index = i * 2;
                solutionMatrix.set(i, j, rhs.data[index], rhs.data[index + 1]);
            }
        }
    }
}
