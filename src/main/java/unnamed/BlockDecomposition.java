package unnamed;

/**
 * A decomposition of a row-major {@link FloatDenseMatrix} that its solver runs on the same matrix laid out in square blocks
 * of side dimension ({@link FloatBlockMatrix}): the matrix is rearranged in place before the solver is handed it and
 * put back in row-major order afterwards unless the solver keeps it (the float twin of {@link SmoothingFilter}).
 */
public class BlockDecomposition implements MatrixSource2<FloatDenseMatrix> {

    protected MatrixSource2<FloatBlockMatrix> solver;

    /** The last decomposed matrix as the solver sees it; its data is the caller's array. */
    protected FloatBlockMatrix grid = new FloatBlockMatrix();

    protected int dimension;

    private float[] work = new float[0];

    public BlockDecomposition(MatrixSource2<FloatBlockMatrix> solver, int dimension) {
        this.solver = solver;
        this.dimension = dimension;
    }

    @Override
    public boolean process(FloatDenseMatrix matrix) {
        grid.numRows = matrix.numRows;
        grid.numCols = matrix.numCols;
        grid.blockLength = dimension;
        grid.data = matrix.data;
        int n = matrix.numRows * matrix.numCols;
        float[] tmp = workOf(n);
        System.arraycopy(matrix.data, 0, tmp, 0, n);
        for (int row = 0; row < matrix.numRows; row++)
            for (int col = 0; col < matrix.numCols; col++)
                matrix.data[grid.index(row, col)] = tmp[row * matrix.numCols + col];
        boolean result = solver.process(grid);
        if (!solver.isDone())
            copyTo(matrix.numRows, matrix.numCols, matrix.data);
        return result;
    }

    @Override
    public boolean isDone() {
        return solver.isDone();
    }

    /** Puts a rows x cols matrix laid out in blocks of side dimension back in row-major order, in place. */
    protected void copyTo(int rows, int cols, float[] data) {
        FloatBlockMatrix layout = new FloatBlockMatrix();
        layout.numRows = rows;
        layout.numCols = cols;
        layout.blockLength = dimension;
        int n = rows * cols;
        float[] tmp = workOf(n);
        System.arraycopy(data, 0, tmp, 0, n);
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col++)
                data[row * cols + col] = tmp[layout.index(row, col)];
    }

    private float[] workOf(int length) {
        if (work.length < length)
            work = new float[length];
        return work;
    }
}
