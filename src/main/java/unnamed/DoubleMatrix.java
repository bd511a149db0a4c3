package unnamed;

/**
 * Dense matrix of doubles in row-major order: element (row, col) is a[row * c + col], b rows, c columns.
 */
public class DoubleMatrix {

    public double[] a;

    public int b;

    public int c;

    public DoubleMatrix(int rows, int cols) {
        this.a = new double[rows * cols];
        this.b = rows;
        this.c = cols;
    }
}
