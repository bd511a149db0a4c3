package unnamed;

/**
 * Dense matrix of complex floats in row-major order, numRows rows and numCols columns: element (row, col) has its real part at
 * data[(row * numCols + col) * 2] and its imaginary part right after it.
 */
public class ComplexFloatMatrix {

    public float[] data;

    public int numRows;

    public int numCols;

    public ComplexFloatMatrix(int rows, int cols) {
        this.data = new float[rows * cols * 2];
        this.numRows = rows;
        this.numCols = cols;
    }

    /** Sets element (row, col) to real + imaginary i. */
    public void set(int row, int col, float real, float imaginary) {
        int index = (row * numCols + col) * 2;
        data[index] = real;
        data[index + 1] = imaginary;
    }

    /** Changes the shape to rows x cols; the array grows (its values lost) when too small. */
    public void reshape(int rows, int cols) {
        if (data.length < rows * cols * 2)
            data = new float[rows * cols * 2];
        numRows = rows;
        numCols = cols;
    }
}
