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
    public double f() {
        return ComplexMatrixChecks.g(product);
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public boolean k() {
        return false;
    }

    public ComplexHouseholderQr getQueue() {
        return source;
    }

    @Override
    public MatrixDecomposition<ComplexFloatMatrix> h() {
        return source;
    }

    public ComplexFloatMatrix getGram() {
        return gram;
    }

    public ComplexFloatMatrix getProduct() {
        return product;
    }

    @Override
    public boolean j(ComplexFloatMatrix system) {
        if (system.numRows > maxRows || system.numCols > maxCols) {
            allocate(system.numRows, system.numCols);
        }

        n(system);

        if (!source.P(system)) {
            return false;
        }

        gram.reshape(this.b, this.b);
        product.reshape(this.b, this.c);

        source.release(gram, false);
        source.retain(product, false);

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
    public void e(ComplexFloatMatrix inputMatrix, ComplexFloatMatrix solutionMatrix) {
        SolverArgumentChecks.checkReshapeSolution(b, this.c, inputMatrix, solutionMatrix);
        final int cols = inputMatrix.numCols;
        final int n = b;
        final int k = cols;
        colTmp.reshape(n, 1);
        rhs.reshape(n, 1);
        final float[] d = colTmp.data;
        final float[] inputData = inputMatrix.data;
        for (int j = 0; j < k; j++) {
            // pull out column j
            for (int i = 0; i < n; i++) {
                int index = (i * cols + j) * 2;
                d[2*i] = inputData[index];
                d[2*i+1] = inputData[index+1];
            }
            VectorUtil.multiply(inverse, colTmp, rhs);
            ComplexTriangularSolver.c(product.data, rhs.data, this.c);
            // put it into the block matrix
            for (int i = 0; i < this.c; i++) {
                int index = i * 2;
                solutionMatrix.set(i, j, rhs.data[index], rhs.data[index + 1]);
            }
        }
    }
}
