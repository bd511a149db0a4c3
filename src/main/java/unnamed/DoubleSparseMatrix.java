package unnamed;

/**
 * Sparse matrix of doubles in compressed column form: the stored entries of column j are at
 * [colOffsets[j], colOffsets[j+1]) of rowIndices (their rows) and values; nonZeroCount entries are in use.
 */
public class DoubleSparseMatrix {

	public int numRows;

	public int numCols;

	public int nonZeroCount;

	public int[] colOffsets;

	public int[] rowIndices;

	public double[] values;

	/** Whether the row indices of each column are in increasing order. */
	public boolean sorted = true;

	/**
	 * @param capacity room for this many stored entries
	 */
	public DoubleSparseMatrix(int numRows, int numCols, int capacity) {
		this.numRows = numRows;
		this.numCols = numCols;
		this.colOffsets = new int[numCols + 1];
		this.rowIndices = new int[capacity];
		this.values = new double[capacity];
	}

	public int getNumRows() {
		return numRows;
	}

	public int getNumCols() {
		return numCols;
	}

	/**
	 * Makes room for length stored entries.
	 *
	 * @param keep whether the entries stored so far are kept
	 */
	public void grow(int length, boolean keep) {
		if (rowIndices.length >= length)
			return;
		int[] rows = new int[length];
		double[] grown = new double[length];
		if (keep) {
			System.arraycopy(rowIndices, 0, rows, 0, nonZeroCount);
			System.arraycopy(values, 0, grown, 0, nonZeroCount);
		}
		rowIndices = rows;
		values = grown;
	}

	/** The position of (row, col) among the stored entries, or -1. */
	private int find(int row, int col) {
		if (row < 0 || row >= numRows || col < 0 || col >= numCols)
			throw new IllegalArgumentException("Outside of matrix: (" + row + "," + col + ") of " + numRows + "x" + numCols);
		for (int i = colOffsets[col]; i < colOffsets[col + 1]; i++) {
			if (rowIndices[i] == row)
				return i;
		}
		return -1;
	}

	/** The value at (row, col); zero where nothing is stored. */
	public double get(int row, int col) {
		int index = find(row, col);
		return index < 0 ? 0 : values[index];
	}

	/** Whether an entry is stored at (row, col). */
	public boolean isSet(int row, int col) {
		return find(row, col) >= 0;
	}
}
