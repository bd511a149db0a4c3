package unnamed;

/**
 * Dense matrix of complex floats in row-major order, b rows and c columns: element (row, col) has its real part at
 * a[(row * c + col) * 2] and its imaginary part right after it.
 */
public class ComplexFloatMatrix {

    public float[] a;

    public int b;

    public int c;

    public ComplexFloatMatrix(int rows, int cols) {
        this.a = new float[rows * cols * 2];
        this.b = rows;
        this.c = cols;
    }

    /** Sets element (row, col) to real + imaginary i. */
    public void set(int row, int col, float real, float imaginary) {
        int index = (row * c + col) * 2;
        a[index] = real;
        a[index + 1] = imaginary;
    }

    /** Changes the shape to rows x cols; the array grows (its values lost) when too small. */
    public void reshape(int rows, int cols) {
        if (a.length < rows * cols * 2)
            a = new float[rows * cols * 2];
        b = rows;
        c = cols;
    }
}
