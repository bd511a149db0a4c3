package unnamed;

/**
 * Operations on a matrix of type MatrixType.
 *
 * @param <MatrixType> the matrix type
 */
public interface MatrixOps<MatrixType extends Matrix> {

	/**
	 * How far from singular a triangular factor is, from its diagonal: the product of |d<sub>i</sub>| / max |d|,
	 * 0 when singular and 1 at best. Works on a factor or its transpose.
	 */
	static double norm(Matrix32 triangular) {
		int n = Math.min(triangular.numRows, triangular.numCols);
		double max = 0;
		for (int i = 0; i < n; i++)
			max = Math.max(max, Math.abs(triangular.data[i * triangular.numCols + i]));
		if (max == 0)
			return 0;
		double quality = 1;
		for (int i = 0; i < n; i++)
			quality *= Math.abs(triangular.data[i * triangular.numCols + i]) / max;
		return quality;
	}

	/**
	 * Rearranges a row-major rows x cols matrix in place into square blocks of side window ({@link MatrixState}):
	 * the blocks row by row, each block's elements row by row; the last block row and column may be smaller.
	 */
	static void prepareWindow(int rows, int cols, int window, double[] data, ScratchBuffer work) {
		int n = rows * cols;
		double[] tmp = Copier.adjustDoubles(work, n);
		System.arraycopy(data, 0, tmp, 0, n);
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++)
				data[windowIndex(rows, cols, window, row, col)] = tmp[row * cols + col];
	}

	/** Undoes {@link #prepareWindow}: the block layout back to row-major order, in place. */
	static void applyWindow(int rows, int cols, int window, double[] data, ScratchBuffer work) {
		int n = rows * cols;
		double[] tmp = Copier.adjustDoubles(work, n);
		System.arraycopy(data, 0, tmp, 0, n);
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++)
				data[row * cols + col] = tmp[windowIndex(rows, cols, window, row, col)];
	}

	/** Where element (row, col) stands in the block layout of {@link #prepareWindow}. */
	static int windowIndex(int rows, int cols, int window, int row, int col) {
		int top = row - row % window, left = col - col % window;
		int height = Math.min(window, rows - top), width = Math.min(window, cols - left);
		return top * cols + height * left + (row - top) * width + (col - left);
	}
}
