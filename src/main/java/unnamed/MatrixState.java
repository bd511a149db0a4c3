package unnamed;

/**
 * A double matrix stored in square blocks of side window, as {@link MatrixOps#prepareWindow} lays it out.
 */
public class MatrixState {
    public int rows;
    public int cols;
    public int window;
    public double[] data;
}
