package unnamed;

/**
 * Products of dense double matrices ({@link DenseMatrix2}).
 */
public class LinearAlgebra {

	/** Sets the matrix to the identity: ones on the diagonal, zeros elsewhere. */
	public static void setIdentity(DenseMatrix2 m) {
		m.zero();
		for (int i = 0; i < Math.min(m.numRows, m.numCols); i++)
			m.data[i * m.numCols + i] = 1;
	}

	/** c = a b; c is reshaped to a's rows by b's columns and must not be a or b. */
	public static void mult(DenseMatrix2 a, DenseMatrix2 b, DenseMatrix2 c) {
		if (a.numCols != b.numRows)
			throw new IllegalArgumentException("Inner dimensions differ: " + a.numCols + " and " + b.numRows);
		c.reshape(a.numRows, b.numCols);
		for (int i = 0; i < a.numRows; i++)
			for (int j = 0; j < b.numCols; j++) {
				double sum = 0;
				for (int k = 0; k < a.numCols; k++)
					sum += a.data[i * a.numCols + k] * b.data[k * b.numCols + j];
				c.data[i * c.numCols + j] = sum;
			}
	}

	/** c = aᵀ b; c is reshaped to a's columns by b's columns and must not be a or b. */
	public static void multTransA(DenseMatrix2 a, DenseMatrix2 b, DenseMatrix2 c) {
		if (a.numRows != b.numRows)
			throw new IllegalArgumentException("Inner dimensions differ: " + a.numRows + " and " + b.numRows);
		c.reshape(a.numCols, b.numCols);
		for (int i = 0; i < a.numCols; i++)
			for (int j = 0; j < b.numCols; j++) {
				double sum = 0;
				for (int k = 0; k < a.numRows; k++)
					sum += a.data[k * a.numCols + i] * b.data[k * b.numCols + j];
				c.data[i * c.numCols + j] = sum;
			}
	}

	/** c = a bᵀ; c is reshaped to a's rows by b's rows and must not be a or b. */
	public static void multTransB(DenseMatrix2 a, DenseMatrix2 b, DenseMatrix2 c) {
		if (a.numCols != b.numCols)
			throw new IllegalArgumentException("Inner dimensions differ: " + a.numCols + " and " + b.numCols);
		c.reshape(a.numRows, b.numRows);
		for (int i = 0; i < a.numRows; i++)
			for (int j = 0; j < b.numRows; j++) {
				double sum = 0;
				for (int k = 0; k < a.numCols; k++)
					sum += a.data[i * a.numCols + k] * b.data[j * b.numCols + k];
				c.data[i * c.numCols + j] = sum;
			}
	}

	/** m = alpha m, in place. */
	public static void scale(double alpha, DenseMatrix2 m) {
		final int size = m.numRows * m.numCols;
		for (int i = 0; i < size; i++)
			m.data[i] *= alpha;
	}

	/** out = a / alpha; out is reshaped to a's shape and may be a. */
	public static void divide(DenseMatrix2 a, double alpha, DenseMatrix2 out) {
		out.reshape(a.numRows, a.numCols);
		final int size = a.numRows * a.numCols;
		for (int i = 0; i < size; i++)
			out.data[i] = a.data[i] / alpha;
	}

	/** m = m<sup>-1</sup>, in place, for a square m; false (m unchanged) if m is singular. */
	public static boolean invert(DenseMatrix2 m) {
		Applier<DenseMatrix2> solver = MatrixUtils.createSolver(m.numRows);
		DenseMatrix2 copy = new DenseMatrix2(m.numRows, m.numCols);
		copy.setTo(m);
		if (!solver.update(copy))
			return false;
		solver.apply(m);
		return true;
	}

	/** dst = the block of src with rows y0 to y1 and columns x0 to x1 (ends exclusive); dst is reshaped to fit. */
	public static void extract(DenseMatrix2 src, int y0, int y1, int x0, int x1, DenseMatrix2 dst) {
		dst.reshape(y1 - y0, x1 - x0);
		for (int row = y0; row < y1; row++)
			for (int col = x0; col < x1; col++)
				dst.data[(row - y0) * dst.numCols + col - x0] = src.data[row * src.numCols + col];
	}

	/** Copies the block of src with rows y0 to y1 and columns x0 to x1 (ends exclusive) into dst at (dstY, dstX). */
	public static void copyBlock(DenseMatrix2 src, int y0, int y1, int x0, int x1, DenseMatrix2 dst, int dstY, int dstX) {
		for (int row = y0; row < y1; row++)
			System.arraycopy(src.data, row * src.numCols + x0, dst.data, (dstY + row - y0) * dst.numCols + dstX, x1 - x0);
	}

	/** m = -m, in place. */
	public static void negate(DenseMatrix2 m) {
		scale(-1, m);
	}

	/** Copies the block of {@code src} at (row, col) with {@code dst}'s size into {@code dst}. */
	public static void extractBlock(DenseMatrix2 src, int row, int col, DenseMatrix2 dst) {
		for (int i = 0; i < dst.numRows; i++)
			System.arraycopy(src.data, (row + i) * src.numCols + col, dst.data, i * dst.numCols, dst.numCols);
	}
}
