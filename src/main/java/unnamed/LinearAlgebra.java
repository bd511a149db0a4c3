package unnamed;

/**
 * Products of dense double matrices ({@link DoubleDenseMatrix}).
 */
public class LinearAlgebra {

	/** Sets the matrix to the identity: ones on the diagonal, zeros elsewhere. */
	public static void setIdentity(DoubleDenseMatrix m) {
		m.zero();
		for (int i = 0; i < Math.min(m.numRows, m.numCols); i++)
			m.data[i * m.numCols + i] = 1;
	}

	/** c = a b; c is reshaped to a's rows by b's columns and must not be a or b. */
	public static void mult(DoubleDenseMatrix a, DoubleDenseMatrix b, DoubleDenseMatrix c) {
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
	public static void multTransA(DoubleDenseMatrix a, DoubleDenseMatrix b, DoubleDenseMatrix c) {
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
	public static void multTransB(DoubleDenseMatrix a, DoubleDenseMatrix b, DoubleDenseMatrix c) {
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
	/** c = a - b, element by element. */
	public static void subtract(DoubleDenseMatrix a, DoubleDenseMatrix b, DoubleDenseMatrix c) {
		c.reshape(a.numRows, a.numCols);
		for (int i = 0; i < a.numRows * a.numCols; i++)
			c.data[i] = a.data[i] - b.data[i];
	}

	/** The sum of the products of a's and b's elements. */
	public static double dot(DoubleDenseMatrix a, DoubleDenseMatrix b) {
		double sum = 0;
		for (int i = 0; i < a.numRows * a.numCols; i++)
			sum += a.data[i] * b.data[i];
		return sum;
	}

	public static void scale(double alpha, DoubleDenseMatrix m) {
		final int size = m.numRows * m.numCols;
		for (int i = 0; i < size; i++)
			m.data[i] *= alpha;
	}

	/** out = a / alpha; out is reshaped to a's shape and may be a. */
	public static void divide(DoubleDenseMatrix a, double alpha, DoubleDenseMatrix out) {
		out.reshape(a.numRows, a.numCols);
		final int size = a.numRows * a.numCols;
		for (int i = 0; i < size; i++)
			out.data[i] = a.data[i] / alpha;
	}

	/** m = m<sup>-1</sup>, in place, for a square m; false (m unchanged) if m is singular. */
	public static boolean invert(DoubleDenseMatrix m) {
		Applier<DoubleDenseMatrix> solver = MatrixUtils.createSolver(m.numRows);
		DoubleDenseMatrix copy = new DoubleDenseMatrix(m.numRows, m.numCols);
		copy.setTo(m);
		if (!solver.update(copy))
			return false;
		solver.apply(m);
		return true;
	}

	/** dst = the block of src with rows y0 to y1 and columns x0 to x1 (ends exclusive); dst is reshaped to fit. */
	public static void extract(DoubleDenseMatrix src, int y0, int y1, int x0, int x1, DoubleDenseMatrix dst) {
		dst.reshape(y1 - y0, x1 - x0);
		for (int row = y0; row < y1; row++)
			for (int col = x0; col < x1; col++)
				dst.data[(row - y0) * dst.numCols + col - x0] = src.data[row * src.numCols + col];
	}

	/** Copies the block of src with rows y0 to y1 and columns x0 to x1 (ends exclusive) into dst at (dstY, dstX). */
	public static void copyBlock(DoubleDenseMatrix src, int y0, int y1, int x0, int x1, DoubleDenseMatrix dst, int dstY, int dstX) {
		for (int row = y0; row < y1; row++)
			System.arraycopy(src.data, row * src.numCols + x0, dst.data, (dstY + row - y0) * dst.numCols + dstX, x1 - x0);
	}

	/** m = -m, in place. */
	public static void negate(DoubleDenseMatrix m) {
		scale(-1, m);
	}

	/** Copies the block of {@code src} at (row, col) with {@code dst}'s size into {@code dst}. */
	public static void extractBlock(DoubleDenseMatrix src, int row, int col, DoubleDenseMatrix dst) {
		for (int i = 0; i < dst.numRows; i++)
			System.arraycopy(src.data, (row + i) * src.numCols + col, dst.data, i * dst.numCols, dst.numCols);
	}
}
