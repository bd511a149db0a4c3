package unnamed;

/**
 * Base of the dense matrices: their shape.
 */
public abstract class MatrixView3 {

    public int numRows;

    public int numCols;
}
