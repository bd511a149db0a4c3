package unnamed;

/**
 * Dense matrix of doubles in row-major order: element (row, col) is data[row * numCols + col], numRows rows, numCols columns.
 */
public class DoubleMatrix {

    public double[] data;

    public int numRows;

    public int numCols;

    public DoubleMatrix(int rows, int cols) {
        this.data = new double[rows * cols];
        this.numRows = rows;
        this.numCols = cols;
    }
}
