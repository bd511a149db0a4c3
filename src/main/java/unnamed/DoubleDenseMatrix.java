package unnamed;

import java.util.Arrays;

/**
 * Dense matrix of doubles stored row by row: element (row, col) is {@code data[row * numCols + col]}.
 * The data array may be longer than numRows * numCols, so a reshape to a smaller size keeps it.
 */
public class DoubleDenseMatrix implements Resettable2, Matrix4 {

	public double[] data;

	public int numRows;

	public int numCols;

	private String label;

	public DoubleDenseMatrix(int numRows, int numCols) {
		data = new double[numRows * numCols];
		this.numRows = numRows;
		this.numCols = numCols;
	}

	private int index(int row, int col) {
		if (row < 0 || row >= numRows || col < 0 || col >= numCols)
			throw new IllegalArgumentException("Outside of matrix: (" + row + "," + col + ") of " + numRows + "x" + numCols);
		return row * numCols + col;
	}

	public double get(int row, int col) {
		return data[index(row, col)];
	}

	public void set(int row, int col, double value) {
		data[index(row, col)] = value;
	}

	public void setEntry(int row, int col, double value) {
		set(row, col, value);
	}

	/** Copies the other matrix into this one, taking its shape. */
	public void set(DoubleDenseMatrix other) {
		setTo(other);
	}

	public void setTo(DoubleDenseMatrix other) {
		reshape(other.numRows, other.numCols, false);
		System.arraycopy(other.data, 0, data, 0, other.numRows * other.numCols);
	}

	@Override
	public void setTo(Resettable2 other) {
		setTo((DoubleDenseMatrix) other);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Resettable2> T createLike() {
		return (T) new DoubleDenseMatrix(numRows, numCols);
	}

	public void copyFrom(DoubleDenseMatrix other) {
		setTo(other);
	}

	/** Sets every element to zero. */
	public void zero() {
		Arrays.fill(data, 0, numRows * numCols, 0.0);
	}

	/** Sets every element to value. */
	public void fill(double value) {
		Arrays.fill(data, 0, numRows * numCols, value);
	}

	public void clear() {
		zero();
	}

	/** Changes the shape; the data array grows when needed, its values are not kept. */
	@Override
	public void reshape(int numRows, int numCols) {
		reshape(numRows, numCols, false);
	}

	/**
	 * Changes the shape.
	 *
	 * @param saveValues when the data array has to grow, whether its old values are copied into the new one
	 */
	public void reshape(int numRows, int numCols, boolean saveValues) {
		int length = numRows * numCols;
		if (data.length < length) {
			double[] grown = new double[length];
			if (saveValues)
				System.arraycopy(data, 0, grown, 0, data.length);
			data = grown;
		}
		this.numRows = numRows;
		this.numCols = numCols;
	}

	public void resize(int numRows, int numCols) {
		reshape(numRows, numCols, false);
	}

	@Override
	public int getNumRows() {
		return numRows;
	}

	@Override
	public int getNumCols() {
		return numCols;
	}

	@Override
	public int getRowCount() {
		return numRows;
	}

	@Override
	public int getColumnCount() {
		return numCols;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Matrix> T copy() {
		DoubleDenseMatrix out = new DoubleDenseMatrix(numRows, numCols);
		out.setTo(this);
		return (T) out;
	}

	/** Copies a {@link Matrix4} of any kind. */
	@Override
	public void assign(Matrix a) {
		Matrix4 src = (Matrix4) a;
		reshape(src.getNumRows(), src.getNumCols());
		for (int row = 0; row < numRows; row++)
			for (int col = 0; col < numCols; col++)
				data[row * numCols + col] = src.get(row, col);
	}

	@Override
	public MatrixType getType() {
		return MatrixType.DENSE_ROW_MAJOR_64;
	}

	@Override
	public void setIdentity() {
		zero();
		for (int i = 0; i < Math.min(numRows, numCols); i++)
			data[i * numCols + i] = 1;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	/** Prints the matrix, after its label if it has one, to standard output. */
	@Override
	public void print() {
		StringBuilder out = new StringBuilder();
		if (label != null) out.append(label).append(' ');
		out.append("DenseMatrix2 ").append(numRows).append(" x ").append(numCols).append('\n');
		for (int row = 0; row < numRows; row++) {
			for (int col = 0; col < numCols; col++)
				out.append(String.format(" %11.4e", data[row * numCols + col]));
			out.append('\n');
		}
		System.out.print(out);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Matrix> T create(int rows, int cols) {
		return (T) new DoubleDenseMatrix(rows, cols);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Matrix> T transpose() {
		DoubleDenseMatrix out = new DoubleDenseMatrix(numCols, numRows);
		for (int row = 0; row < numRows; row++)
			for (int col = 0; col < numCols; col++)
				out.data[col * numRows + row] = data[row * numCols + col];
		return (T) out;
	}
}
