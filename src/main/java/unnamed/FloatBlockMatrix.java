package unnamed;

/**
 * Matrix of floats stored in square blocks of blockLength x blockLength (smaller at the right and bottom
 * edges). The blocks are laid out row by row and each block's elements row-major, so the block at block-row
 * i (starting at row i*blockLength, height h) and column c starts at i*blockLength*numCols + c*h.
 */
public class FloatBlockMatrix {

	public float[] data;

	public int numRows;

	public int numCols;

	public int blockLength;

	public FloatBlockMatrix(int numRows, int numCols, int blockLength) {
		this.numRows = numRows;
		this.numCols = numCols;
		this.blockLength = blockLength;
		this.data = new float[numRows * numCols];
	}
}
