package unnamed;

/**
 * Sparse matrix of floats in compressed column form, the float twin of {@link DoubleSparseMatrix}: the stored entries
 * of column j are at [colOffsets[j], colOffsets[j+1]) of rowIndices (their rows) and values; nonZeroCount entries
 * are in use.
 */
public class SparseMatrix {

	public int numRows;

	public int numCols;

	public int nonZeroCount;

	public int[] colOffsets;

	public int[] rowIndices;

	public float[] values;

	/** Whether the row indices of each column are in increasing order. */
	public boolean sorted = true;

	/**
	 * @param capacity room for this many stored entries
	 */
	public SparseMatrix(int numRows, int numCols, int capacity) {
		this.numRows = numRows;
		this.numCols = numCols;
		this.colOffsets = new int[numCols + 1];
		this.rowIndices = new int[capacity];
		this.values = new float[capacity];
	}

	/** Takes the shape numRows x numCols with no stored entries and room for capacity of them. */
	public void reshape(int numRows, int numCols, int capacity) {
		this.numRows = numRows;
		this.numCols = numCols;
		this.nonZeroCount = 0;
		this.sorted = true;
		if (colOffsets.length < numCols + 1)
			colOffsets = new int[numCols + 1];
		else
			java.util.Arrays.fill(colOffsets, 0, numCols + 1, 0);
		grow(capacity, false);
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
		float[] grown = new float[length];
		if (keep) {
			System.arraycopy(rowIndices, 0, rows, 0, nonZeroCount);
			System.arraycopy(values, 0, grown, 0, nonZeroCount);
		}
		rowIndices = rows;
		values = grown;
	}
}
