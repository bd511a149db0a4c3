package unnamed;

import java.util.Arrays;

/**
 * Dense matrix of floats in row-major order: element (row, col) is data[row * numCols + col].
 */
public class FloatDenseMatrix implements Grid2 {

	public float[] data;

	public int numRows;

	public int numCols;

	private String label;

	public FloatDenseMatrix(int numRows, int numCols) {
		this.numRows = numRows;
		this.numCols = numCols;
		this.data = new float[numRows * numCols];
	}

	public FloatDenseMatrix() {
		this(0, 0);
	}

	public FloatDenseMatrix(FloatDenseMatrix original) {
		this(original.numRows, original.numCols);
		setTo(original);
	}

	@Override
	public float get(int row, int col) {
		return data[getIndex(row, col)];
	}

	public void set(int row, int col, float value) {
		data[getIndex(row, col)] = value;
	}

	/** Element at position index of the row-major data. */
	public float get(int index) {
		return data[index];
	}

	public void set(int index, float value) {
		data[index] = value;
	}

	@Override
	public float getValue(int row, int col) {
		return data[row * numCols + col];
	}

	@Override
	public void setElement(int row, int col, float value) {
		set(row, col, value);
	}

	@Override
	public void setValue(int row, int col, float value) {
		data[row * numCols + col] = value;
	}

	public int getIndex(int row, int col) {
		if (row < 0 || row >= numRows || col < 0 || col >= numCols)
			throw new IllegalArgumentException("Outside of matrix: (" + row + "," + col + ")");
		return row * numCols + col;
	}

	@Override
	public void zero() {
		Arrays.fill(data, 0, numRows * numCols, 0.0f);
	}

	/** Changes the shape; the values are kept only while the array is large enough. */
	public void reshape(int numRows, int numCols) {
		if (data.length < numRows * numCols)
			data = new float[numRows * numCols];
		this.numRows = numRows;
		this.numCols = numCols;
	}

	/** Changes the shape; when the array has to grow, saveValues tells whether the old values are copied over. */
	public void reshape(int numRows, int numCols, boolean saveValues) {
		if (data.length < numRows * numCols) {
			float[] grown = new float[numRows * numCols];
			if (saveValues)
				System.arraycopy(data, 0, grown, 0, data.length);
			data = grown;
		}
		this.numRows = numRows;
		this.numCols = numCols;
	}

	public void setTo(FloatDenseMatrix source) {
		reshape(source.numRows, source.numCols);
		System.arraycopy(source.data, 0, data, 0, source.numRows * source.numCols);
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
	public int getNumElements() {
		return numRows * numCols;
	}

	public float[] getData() {
		return data;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Matrix> T copy() {
		return (T) new FloatDenseMatrix(this);
	}

	@Override
	public void assign(Matrix a) {
		setFromMatrix(a);
	}

	@Override
	public void setFromMatrix(Matrix source) {
		if (source instanceof FloatDenseMatrix) {
			setTo((FloatDenseMatrix) source);
			return;
		}
		Grid2 src = (Grid2) source;
		reshape(src.getNumRows(), src.getNumCols());
		for (int row = 0; row < numRows; row++)
			for (int col = 0; col < numCols; col++)
				data[row * numCols + col] = src.get(row, col);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Matrix> T createLike() {
		return (T) new FloatDenseMatrix(numRows, numCols);
	}

	@Override
	public MatrixType getType() {
		return MatrixType.DENSE_ROW_MAJOR_32;
	}

	@Override
	public void setIdentity() {
		zero();
		for (int i = 0; i < Math.min(numRows, numCols); i++)
			data[i * numCols + i] = 1.0f;
	}

	@Override
	public void print() {
		printWithLabel(label);
	}

	@Override
	public void printWithLabel(String label) {
		StringBuilder out = new StringBuilder();
		if (label != null) out.append(label).append(' ');
		out.append("Matrix32 ").append(numRows).append(" x ").append(numCols).append('\n');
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
		return (T) new FloatDenseMatrix(rows, cols);
	}

	@Override
	public int getColumnCount() {
		return numCols;
	}

	@Override
	public int getRowCount() {
		return numRows;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Matrix> T transpose() {
		FloatDenseMatrix out = new FloatDenseMatrix(numCols, numRows);
		for (int row = 0; row < numRows; row++)
			for (int col = 0; col < numCols; col++)
				out.data[col * numRows + row] = data[row * numCols + col];
		return (T) out;
	}
}
