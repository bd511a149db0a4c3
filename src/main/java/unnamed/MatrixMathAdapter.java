package unnamed;

import java.io.PrintStream;

public class MatrixMathAdapter implements MatrixMath<Matrix32> {
	@Override public void applyIndexed(Matrix32 target, MatrixMath.IndexedOperation op, Matrix32 out) {
		throw new NotSupportedException();
	}

	@Override public void applyElementwise(Matrix32 target, MatrixMath.ElementOperation elementOp, Matrix32 out) {
		int idx = 0;
		for (int r = 0; r < target.rowCount; r++) {
			for (int c = 0; c < target.columnCount; c++) {
				out.data[idx] = (float) elementOp.apply(r, c, target.data[idx++]);
			}
		}
	}

	@Override public void scaleInto(Matrix32 a, double alpha, Matrix32 c) {
		FloatMatrixOps.scaleInto(a, (float)alpha, c);
	}

	@Override public void add(Matrix32 a, Matrix32 b, Matrix32 c) {
		FloatMatrixOps.add(a, b, c);
	}

	@Override public void addScalar(Matrix32 a, double alpha, Matrix32 c) {
		FloatMatrixOps.addScalar(a, (float)alpha, c);
	}

	@Override
	public void minInto(Matrix32 a, Matrix32 b, Matrix32 c) {
		FloatMatrixOps.minInto(a, b, c);
	}

	@Override public double countNonZero(Matrix32 a) {
		return FloatMatrixOps.countNonZero(a);
	}

	@Override public void setSubmatrix(Matrix32 a, int r0, int r1, int c0, int c1, Matrix32 b, int rb, int cb) {
		FloatMatrixOps.setSubmatrix(a, r0, r1, c0, c1, b, rb, cb);
	}

	@Override public void fillValue(Matrix32 a, double alpha) {
		FloatMatrixOps.fill(a, (float)alpha);
	}

	@Override public double getValueAt(Matrix32 a, int row, int col) {
		return a.get(row, col);
	}

	@Override public double maxAbs(Matrix32 a) {
		return FloatMatrixOps.maxAbs(a);
	}

	@Override public double minAbs(Matrix32 a) {
		return FloatMatrixOps.minAbs(a);
	}

	@Override public double sumAbs(Matrix32 a) {
		return FloatMatrixOps.sumAbs(a);
	}

	@Override public double sumSquares(Matrix32 a) {
		return FloatMatrixOps.sumSquares(a);
	}

	@Override public void pow(Matrix32 a, Matrix32 b, Matrix32 c) {
		FloatMatrixOps.pow(a, b, c);
	}


	@Override public void scaleInPlace(Matrix32 a, double alpha, Matrix32 c) {
		FloatMatrixOps.scaleInPlace(a, (float)alpha, c);
	}

	@Override public double dotProduct(Matrix32 a, Matrix32 b) {
		return VectorProducts.dot(a, b);
	}

	@Override public void divide(Matrix32 a, Matrix32 b, Matrix32 c) {
		FloatMatrixOps.divide(a, b, c);
	}

	@Override public void elementMultiply(Matrix32 a, Matrix32 b, Matrix32 c) {
		if (OpsSelector.useAlternate(a) || OpsSelector.useAlternate(b)) {
			MatrixOps5.elementMultiply(a, b, c);
		} else {
			FloatMatrixOps.elementMultiply(a, b, c);
		}
	}

	@Override public void elementDivide(Matrix32 a, Matrix32 b, Matrix32 c) {
		if (OpsSelector.useAlternate(a) || OpsSelector.useAlternate(b)) {
			MatrixOps5.elementDivide(a, b, c);
		} else {
			FloatMatrixOps.elementDivide(a, b, c);
		}
	}

	@Override public void copy(Matrix32 a, Matrix32 c) {
		FloatMatrixOps.copy(a, c);
	}

	@Override public void negateInto(Matrix32 a, Matrix32 c) {
		FloatMatrixOps.negate(a, c);
	}

	@Override public void setComplex(Matrix32 target, int row, int col, double real, double imag) {
		throw new IllegalArgumentException("Does not support imaginary values");
	}

	@Override public void setEntry(Matrix32 a, int row, int col, double alpha) {
		a.set(row, col, (float)alpha);
	}

	@Override public void fetchPair(Matrix32 a, int row, int col, Complex c) {
		c.real = a.get(row, col);
		c.imaginary = 0;
	}

	@Override public void setRow(Matrix32 a, int row, int startColumn, double... values) {
		for (int i = 0; i < values.length; i++) {
			a.set(startColumn + i, row, (float) values[i]);
		}
	}

	@Override public void setColumn(Matrix32 a, int col, int startIndex, double... values) {
		for (int i = 0; i < values.length; i++) {
			a.set(col, (startIndex + i), (float) values[i]);
		}
	}

	@Override public double zeroValue(Matrix32 a, int row, int col) { return 0; }

	@Override public void zero(Matrix32 target) {
		FloatMatrixOps.zero(target);
	}

	@Override public void kron(Matrix32 a, Matrix32 b, Matrix32 c) {
		FloatMatrixOps.kron(a, b, c);
	}

	@Override public void transpose(Matrix32 a, Matrix32 c) {
		if (OpsSelector.useAlternate(a)) {
			MatrixOps5.transposed(a, c);
		} else {
			FloatMatrixOps.transpose(a, c);
		}
	}

	@Override public void transposeInto(Matrix32 a, Matrix32 c) {
		FloatMatrixOps.transposeInto(a, c);
	}

	@Override public void multiply(Matrix32 a, Matrix32 b, Matrix32 c) {
		FloatMatrixOps.multiply(a, b, c);
	}

	@Override public void invert(Matrix32 a) {
		FloatMatrixOps.invert(a);
	}

	@Override public boolean isInverseOf(Matrix32 a, Matrix32 b, Matrix32 n) {
		return FloatMatrixOps.isInverseOf(a, n, b);
	}

	@Override public void divideScalarInto(Matrix32 a, double alpha, Matrix32 c) {
		FloatMatrixOps.divideScalarInto((float)alpha, a, c);
	}

	@Override public double fnorm(Matrix32 a) {
		return FloatMatrixOps.fnorm(a);
	}

	@Override public double norm(Matrix32 a) {
		return MatrixNorms.norm(a);
	}

	@Override public double sum(Matrix32 a) {
		return MatrixNorms.sum(a);
	}

	@Override public double magnitude(Matrix32 a) {
		return FloatMatrixOps.determinant(a);
	}

	@Override public void scaleTo(Matrix32 a, double alpha, Matrix32 c) {
		FloatMatrixOps.scaleTo(a, (float)alpha, c);
	}

	@Override public void scaleAdd(Matrix32 a, double alpha, Matrix32 b, Matrix32 c) {
		FloatMatrixOps.scaleAdd(a, (float)alpha, b, c);
	}

	@Override public void combine(double alpha, Matrix32 a, double beta, Matrix32 b, Matrix32 c) {
		FloatMatrixOps.combine((float)alpha, a, (float)beta, b, c);
	}

	@Override public boolean isValid(Matrix32 a) {
		return MatrixChecks.isValid(a);
	}

	@Override public boolean isEqual(Matrix32 a, Matrix32 b) {
		return FloatMatrixOps.isEqual(a, b);
	}

	@Override public boolean isApproxEqual(Matrix32 a, Matrix32 b, double tol) {
		return MatrixChecks.isApproxEqual(a, b, (float)tol);
	}

	@Override public void reset(Matrix32 target) {
		target.setIdentity();
	}

	@Override public void print(PrintStream stream, Matrix m, String f) {
		MatrixPrinter.print(stream, (Matrix32)m, f);
	}

	@Override public double[] readColumn(Matrix32 a, int col, int rowStart, int rowEnd) {
		double[] vals = new double[rowEnd - rowStart];
		int pos = a.indexOf(rowStart, col);
		for (int row = rowStart; row < rowEnd; row++) {
			vals[row - rowStart] = a.data[pos];
			pos += a.columnCount;
		}

		return vals;
	}

	@Override public double[] readSlice(Matrix32 a, int rowStart, int colStart, int colEnd) {
		double[] vals = new double[colEnd - colStart];
		int pos = a.indexOf(rowStart, colStart);
		for (int i = colStart; i < colEnd; i++) {
			vals[i - colStart] = a.data[pos];
			pos++;
		}

		return vals;
	}

	@Override public double getEntry(Matrix32 a, int row, int col) {
		return a.get(row, col);
	}

	@Override public Matrix32 createCompact(Matrix32 input) {
		Matrix32 out;
		if (MatrixChecks.isVector(input)) {
			int m = Math.max(input.columnCount, input.rowCount);
			out = new Matrix32(m, m);
			FloatMatrixOps.setDiagonal(out, m, input.data);
		} else {
			int m = Math.min(input.columnCount, input.rowCount);
			out = new Matrix32(m, 1);
			FloatMatrixOps.extractDiagonal(input, out);
		}

		return out;
	}
}
