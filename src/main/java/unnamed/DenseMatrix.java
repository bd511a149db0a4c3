package unnamed;

/**
 * A dense row-major matrix of doubles whose operations return new matrices.
 */
public class DenseMatrix implements Matrix2<DenseMatrix> {

	public final int rows, cols;

	public final double[] data;

	public DenseMatrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		this.data = new double[rows * cols];
	}

	@Override
	public void set(int row, int col, double value) {
		data[row * cols + col] = value;
	}

	@Override
	public double get(int index) {
		return data[index];
	}

	/** @throws IllegalArgumentException if this matrix has dependent columns */
	@Override
	public DenseMatrix solve(Matrix2<?> right) {
		DenseMatrix b = (DenseMatrix) right;
		Applier<DoubleDenseMatrix> solver = MatrixUtils.createSolver(rows, cols);
		if (!solver.update(toDense(this)))
			throw new IllegalArgumentException("Singular matrix");
		DoubleDenseMatrix x = new DoubleDenseMatrix(cols, b.cols);
		solver.solve(toDense(b), x);
		DenseMatrix result = new DenseMatrix(cols, b.cols);
		System.arraycopy(x.data, 0, result.data, 0, result.data.length);
		return result;
	}

	private static DoubleDenseMatrix toDense(DenseMatrix m) {
		DoubleDenseMatrix dense = new DoubleDenseMatrix(m.rows, m.cols);
		System.arraycopy(m.data, 0, dense.data, 0, m.data.length);
		return dense;
	}

	/** Sets every element to 0. */
	public void zero() {
		java.util.Arrays.fill(data, 0);
	}

	/** Copies the elements of other, a matrix of the same shape. */
	public void setTo(DenseMatrix other) {
		System.arraycopy(other.data, 0, data, 0, data.length);
	}
}
