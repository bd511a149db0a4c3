package unnamed;

/**
 * Dense matrix of complex floats in row-major order, b rows and c columns: element (row, col) has its real part at
 * a[(row * c + col) * 2] and its imaginary part right after it.
 */
public class sw {

    public float[] a;

    public int b;

    public int c;

    public sw(int rows, int cols) {
        this.a = new float[rows * cols * 2];
        this.b = rows;
        this.c = cols;
    }
}
