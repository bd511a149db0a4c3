package unnamed;

import java.io.PrintStream;

/**
 * Implements MatrixMath for FloatDenseMatrix, mostly by narrowing double arguments to float and
 * passing them to FloatMatrixOps or other helpers. Element-wise multiply, element-wise divide and
 * transpose use MatrixOps5 when OpsSelector.useAlternate reports true for an input. Elementwise
 * mapping, row and column access and the diagonal helper work on the row-major data array
 * directly. Results go into the caller's output matrix, except readColumn, readSlice and
 * createCompact, which return new storage.
 */
public class MatrixMathAdapter implements MatrixMath<FloatDenseMatrix> {
	/**
	 * Always throws NotSupportedException.
	 */
	@Override public void applyIndexed(FloatDenseMatrix target, MatrixMath.IndexedOperation op, FloatDenseMatrix out) {
		throw new NotSupportedException();
	}

	@Override public void applyElementwise(FloatDenseMatrix target, MatrixMath.ElementOperation elementOp, FloatDenseMatrix out) {
		// idx walks data in row-major order, so out needs at least rowCount*columnCount entries;
		// for a 2x3 matrix, r=1 and c=2 read data[5]. Each double result is narrowed to float.
		int idx = 0;
		for (int r = 0; r < target.rowCount; r++) {
			for (int c = 0; c < target.columnCount; c++) {
				out.data[idx] = (float) elementOp.apply(r, c, target.data[idx++]);
			}
		}
	}

	@Override public void scaleInto(FloatDenseMatrix a, double alpha, FloatDenseMatrix c) {
		// alpha is narrowed to float, so doubles finer than float precision are rounded; the same
		// holds for the other alpha and beta arguments below.
		FloatMatrixOps.scaleInto(a, (float)alpha, c);
	}

	@Override public void add(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
		FloatMatrixOps.add(a, b, c);
	}

	@Override public void addScalar(FloatDenseMatrix a, double alpha, FloatDenseMatrix c) {
		FloatMatrixOps.addScalar(a, (float)alpha, c);
	}

	@Override
	public void minInto(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
		FloatMatrixOps.minInto(a, b, c);
	}

	@Override public double countNonZero(FloatDenseMatrix a) {
		return FloatMatrixOps.countNonZero(a);
	}

	@Override public void setSubmatrix(FloatDenseMatrix a, int r0, int r1, int c0, int c1, FloatDenseMatrix b, int rb, int cb) {
		FloatMatrixOps.setSubmatrix(a, r0, r1, c0, c1, b, rb, cb);
	}

	@Override public void fillValue(FloatDenseMatrix a, double alpha) {
		FloatMatrixOps.fill(a, (float)alpha);
	}

	@Override public double getValueAt(FloatDenseMatrix a, int row, int col) {
		return a.get(row, col);
	}

	@Override public double maxAbs(FloatDenseMatrix a) {
		return FloatMatrixOps.maxAbs(a);
	}

	@Override public double minAbs(FloatDenseMatrix a) {
		return FloatMatrixOps.minAbs(a);
	}

	@Override public double sumAbs(FloatDenseMatrix a) {
		return FloatMatrixOps.sumAbs(a);
	}

	@Override public double sumSquares(FloatDenseMatrix a) {
		return FloatMatrixOps.sumSquares(a);
	}

	@Override public void pow(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
		FloatMatrixOps.pow(a, b, c);
	}


	@Override public void scaleInPlace(FloatDenseMatrix a, double alpha, FloatDenseMatrix c) {
		FloatMatrixOps.scaleInPlace(a, (float)alpha, c);
	}

	@Override public double dotProduct(FloatDenseMatrix a, FloatDenseMatrix b) {
		return VectorProducts.dot(a, b);
	}

	@Override public void divide(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
		FloatMatrixOps.divide(a, b, c);
	}

	@Override public void elementMultiply(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
		// The alternate path is taken when either operand qualifies.
		if (OpsSelector.useAlternate(a) || OpsSelector.useAlternate(b)) {
			MatrixOps5.elementMultiply(a, b, c);
		} else {
			FloatMatrixOps.elementMultiply(a, b, c);
		}
	}

	@Override public void elementDivide(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
		if (OpsSelector.useAlternate(a) || OpsSelector.useAlternate(b)) {
			MatrixOps5.elementDivide(a, b, c);
		} else {
			FloatMatrixOps.elementDivide(a, b, c);
		}
	}

	@Override public void copy(FloatDenseMatrix a, FloatDenseMatrix c) {
		FloatMatrixOps.copy(a, c);
	}

	@Override public void negateInto(FloatDenseMatrix a, FloatDenseMatrix c) {
		FloatMatrixOps.negate(a, c);
	}

	/**
	 * Always throws, because these matrices hold only real values.
	 */
	@Override public void setComplex(FloatDenseMatrix target, int row, int col, double real, double imag) {
		throw new IllegalArgumentException("Does not support imaginary values");
	}

	@Override public void setEntry(FloatDenseMatrix a, int row, int col, double alpha) {
		a.set(row, col, (float)alpha);
	}

	/**
	 * The imaginary part is always set to 0.
	 */
	@Override public void fetchPair(FloatDenseMatrix a, int row, int col, Complex c) {
		c.real = a.get(row, col);
		c.imaginary = 0;
	}

	/**
	 * Writes into consecutive columns from startColumn; row 1, start 2, values {4, 5} sets (1,2)=4
	 * and (1,3)=5.
	 */
	@Override public void setRow(FloatDenseMatrix a, int row, int startColumn, double... values) {
		for (int i = 0; i < values.length; i++) {
			a.set(row, startColumn + i, (float) values[i]);
		}
	}

	/**
	 * Writes down consecutive rows from startIndex in column col.
	 */
	@Override public void setColumn(FloatDenseMatrix a, int col, int startIndex, double... values) {
		for (int i = 0; i < values.length; i++) {
			a.set((startIndex + i), col, (float) values[i]);
		}
	}

	/**
	 * Returns 0 for every position.
	 */
	@Override public double zeroValue(FloatDenseMatrix a, int row, int col) { return 0; }

	@Override public void zero(FloatDenseMatrix target) {
		FloatMatrixOps.zero(target);
	}

	@Override public void kron(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
		FloatMatrixOps.kron(a, b, c);
	}

	@Override public void transpose(FloatDenseMatrix a, FloatDenseMatrix c) {
		// Only a is tested here, while the element-wise methods test both operands.
		if (OpsSelector.useAlternate(a)) {
			MatrixOps5.transposed(a, c);
		} else {
			FloatMatrixOps.transpose(a, c);
		}
	}

	@Override public void transposeInto(FloatDenseMatrix a, FloatDenseMatrix c) {
		FloatMatrixOps.transposeInto(a, c);
	}

	@Override public void multiply(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
		FloatMatrixOps.multiply(a, b, c);
	}

	@Override public void invert(FloatDenseMatrix a) {
		FloatMatrixOps.invert(a);
	}

	@Override public boolean isInverseOf(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix n) {
		// The delegate receives (a, n, b), with the last two swapped relative to this method's
		// parameters.
		return FloatMatrixOps.isInverseOf(a, n, b);
	}

	@Override public void divideScalarInto(FloatDenseMatrix a, double alpha, FloatDenseMatrix c) {
		// The scalar comes first in the delegate's argument order.
		FloatMatrixOps.divideScalarInto((float)alpha, a, c);
	}

	@Override public double fnorm(FloatDenseMatrix a) {
		return FloatMatrixOps.fnorm(a);
	}

	@Override public double norm(FloatDenseMatrix a) {
		return MatrixNorms.norm(a);
	}

	@Override public double sum(FloatDenseMatrix a) {
		return MatrixNorms.sum(a);
	}

	@Override public double magnitude(FloatDenseMatrix a) {
		// Returns the determinant of a.
		return FloatMatrixOps.determinant(a);
	}

	@Override public void scaleTo(FloatDenseMatrix a, double alpha, FloatDenseMatrix c) {
		FloatMatrixOps.scaleTo(a, (float)alpha, c);
	}

	@Override public void scaleAdd(FloatDenseMatrix a, double alpha, FloatDenseMatrix b, FloatDenseMatrix c) {
		FloatMatrixOps.scaleAdd(a, (float)alpha, b, c);
	}

	@Override public void combine(double alpha, FloatDenseMatrix a, double beta, FloatDenseMatrix b, FloatDenseMatrix c) {
		FloatMatrixOps.combine((float)alpha, a, (float)beta, b, c);
	}

	@Override public boolean isValid(FloatDenseMatrix a) {
		return MatrixChecks.isValid(a);
	}

	@Override public boolean isEqual(FloatDenseMatrix a, FloatDenseMatrix b) {
		return FloatMatrixOps.isEqual(a, b);
	}

	@Override public boolean isApproxEqual(FloatDenseMatrix a, FloatDenseMatrix b, double tol) {
		return MatrixChecks.isApproxEqual(a, b, (float)tol);
	}

	@Override public void reset(FloatDenseMatrix target) {
		// Resetting sets the identity matrix rather than zeroing.
		target.setIdentity();
	}

	@Override public void print(PrintStream stream, Matrix m, String f) {
		// m must be a FloatDenseMatrix, or the cast throws ClassCastException.
		MatrixPrinter.print(stream, (FloatDenseMatrix)m, f);
	}

	@Override public double[] readColumn(FloatDenseMatrix a, int col, int rowStart, int rowEnd) {
		// Covers rowStart inclusive to rowEnd exclusive; rowEnd below rowStart throws
		// NegativeArraySizeException.
		double[] vals = new double[rowEnd - rowStart];
		int pos = a.indexOf(rowStart, col);
		for (int row = rowStart; row < rowEnd; row++) {
			vals[row - rowStart] = a.data[pos];
			// Stepping by columnCount moves down one row; if indexOf gives 1 in a 3-column matrix,
			// the loop reads data[1], data[4], data[7].
			pos += a.columnCount;
		}

		return vals;
	}

	@Override public double[] readSlice(FloatDenseMatrix a, int rowStart, int colStart, int colEnd) {
		// Reads colStart inclusive to colEnd exclusive of one row, stepping pos by one.
		double[] vals = new double[colEnd - colStart];
		int pos = a.indexOf(rowStart, colStart);
		for (int i = colStart; i < colEnd; i++) {
			vals[i - colStart] = a.data[pos];
			pos++;
		}

		return vals;
	}

	@Override public double getEntry(FloatDenseMatrix a, int row, int col) {
		return a.get(row, col);
	}

	@Override public FloatDenseMatrix createCompact(FloatDenseMatrix input) {
		FloatDenseMatrix out;
		// A vector becomes a square matrix with its entries on the diagonal, so a 1x3 vector gives
		// 3x3; any other matrix yields an m x 1 column of its main diagonal with m the smaller
		// dimension, so 2x4 gives 2x1.
		if (MatrixChecks.isVector(input)) {
			int m = Math.max(input.columnCount, input.rowCount);
			out = new FloatDenseMatrix(m, m);
			FloatMatrixOps.setDiagonal(out, m, input.data);
		} else {
			int m = Math.min(input.columnCount, input.rowCount);
			out = new FloatDenseMatrix(m, 1);
			FloatMatrixOps.extractDiagonal(input, out);
		}

		return out;
	}
}
