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

	/** Without shape or elements; the fields are set by the caller. */
	public FloatBlockMatrix() {
		this.data = new float[0];
	}

	public FloatBlockMatrix(int numRows, int numCols, int blockLength) {
		this.numRows = numRows;
		this.numCols = numCols;
		this.blockLength = blockLength;
		this.data = new float[numRows * numCols];
	}

	/** The position of element (row, col) in data. */
	public int index(int row, int col) {
		return MatrixOps.windowIndex(numRows, numCols, blockLength, row, col);
	}

	/** Takes the shape, block length and elements of source. */
	public void set(FloatBlockMatrix source) {
		numRows = source.numRows;
		numCols = source.numCols;
		blockLength = source.blockLength;
		if (data.length < numRows * numCols)
			data = new float[numRows * numCols];
		System.arraycopy(source.data, 0, data, 0, numRows * numCols);
	}
}
