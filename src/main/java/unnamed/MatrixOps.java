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
	static double norm(FloatDenseMatrix triangular) {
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

	/** c = a b. */
	static void mult(DenseMatrix a, DenseMatrix b, DenseMatrix c) {
		for (int i = 0; i < a.rows; i++)
			for (int j = 0; j < b.cols; j++) {
				double sum = 0;
				for (int k = 0; k < a.cols; k++)
					sum += a.data[i * a.cols + k] * b.data[k * b.cols + j];
				c.data[i * c.cols + j] = sum;
			}
	}

	/** c = a<sup>T</sup> b. */
	static void multTransA(DenseMatrix a, DenseMatrix b, DenseMatrix c) {
		for (int i = 0; i < a.cols; i++)
			for (int j = 0; j < b.cols; j++) {
				double sum = 0;
				for (int k = 0; k < a.rows; k++)
					sum += a.data[k * a.cols + i] * b.data[k * b.cols + j];
				c.data[i * b.cols + j] = sum;
			}
	}

	/** c = a b<sup>T</sup>. */
	static void multTransB(DenseMatrix a, DenseMatrix b, DenseMatrix c) {
		for (int i = 0; i < a.rows; i++)
			for (int j = 0; j < b.rows; j++) {
				double sum = 0;
				for (int k = 0; k < a.cols; k++)
					sum += a.data[i * a.cols + k] * b.data[j * b.cols + k];
				c.data[i * b.rows + j] = sum;
			}
	}

	/** Copies src into dst with its first element at (row, col). */
	static void insert(DenseMatrix src, DenseMatrix dst, int row, int col) {
		for (int i = 0; i < src.rows; i++)
			System.arraycopy(src.data, i * src.cols, dst.data, (row + i) * dst.cols + col, src.cols);
	}

	/** The sum of the products of the two matrices' elements (vectors: their dot product). */
	static double dot(DenseMatrix a, DenseMatrix b) {
		double sum = 0;
		for (int i = 0; i < a.data.length; i++)
			sum += a.data[i] * b.data[i];
		return sum;
	}

	/** Divides every element of m by alpha. */
	static void divide(DenseMatrix m, double alpha) {
		for (int i = 0; i < m.data.length; i++)
			m.data[i] /= alpha;
	}
}
