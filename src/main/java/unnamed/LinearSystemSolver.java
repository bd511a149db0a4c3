package unnamed;

public class LinearSystemSolver extends SolverBase {
    private final Collection2<Vector32> source;
    protected Vector32 gram;
    protected Vector32 inverse, product;
    protected int maxCols = -1;
    protected int maxRows = -1;
    private Vector32 colTmp;
    private Vector32 rhs;

    public LinearSystemSolver(Collection2<Vector32> source) {
        this.source = source;
    }

    @Override
    public double computeNorm() {
        return MatrixNorms.frobenius(product);
    }

    @Override
    public boolean isReady() {
        return source.isEmpty();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public Collection2<Vector32> getQueue() {
        return source;
    }

    @Override
    public Collection2<Vector32> getPending() {
        return source;
    }

    public Vector32 getGram() {
        return gram;
    }

    public Vector32 getProduct() {
        return product;
    }

    @Override
    public boolean accept(Vector32 system) {
        if (system.rows > maxRows || system.cols > maxCols) {
            allocate(system.rows, system.cols);
        }

        register(system);

        if (!source.offer(system)) {
            return false;
        }

        gram.resize(this.rows, this.rows);
        product.resize(this.rows, this.cols);

        source.release(gram, false);
        source.retain(product, false);

        VectorUtil.copy(gram, inverse);

        return true;
    }

    public void allocate(int rows, int cols) {
        maxRows = rows;
        maxCols = cols;
        gram = new Vector32(rows, rows);
        inverse = new Vector32(rows, rows);
        product = new Vector32(rows, cols);
        colTmp = new Vector32(rows, 1);
        rhs = new Vector32(rows, 1);
    }

    @Override
    public void applyTo(Vector32 inputMatrix, Vector32 solutionMatrix) {
        Copier.copyBlock(rows, this.cols, inputMatrix, solutionMatrix);
        final int cols = inputMatrix.cols;
        final int n = rows;
        final int k = cols;
        colTmp.resize(n, 1);
        rhs.resize(n, 1);
        final float[] d = colTmp.data;
        final float[] inputData = inputMatrix.data;
        for (int j = 0; j < k; j++) {
            // pull out column j
            for (int i = 0; i < n; i++) {
                int index = inputMatrix.index(i, j);
                d[2*i] = inputData[index];
                d[2*i+1] = inputData[index+1];
            }
            VectorUtil.multiply(inverse, colTmp, rhs);
            MatrixKernels.multiplyRows(product.data, rhs.data, this.cols);
            // put it into the block matrix
            for (int i = 0; i < this.cols; i++) {
                int index = i * 2;
                solutionMatrix.setValue(i, j, rhs.data[index], rhs.data[index + 1]);
            }
        }
    }
}
