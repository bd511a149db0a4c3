package unnamed;

/**
 * Dense matrix of complex doubles in row-major order: element (row, col) has its real part at
 * data[(row * numCols + col) * 2] and its imaginary part right after it.
 */
public class ComplexArray {

    public double[] data;

    public int numRows;

    public int numCols;

    public ComplexArray(int numRows, int numCols) {
        this.data = new double[numRows * numCols * 2];
        this.numRows = numRows;
        this.numCols = numCols;
    }

    /** Number of doubles the elements take in data: two per element. */
    public int getDataLength() {
        return numRows * numCols * 2;
    }

    /** Changes the shape; the values are kept only while the array is large enough. */
    public void reshape(int numRows, int numCols) {
        if (data.length < numRows * numCols * 2)
            data = new double[numRows * numCols * 2];
        this.numRows = numRows;
        this.numCols = numCols;
    }
}
