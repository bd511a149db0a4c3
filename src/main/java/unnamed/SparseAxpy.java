package unnamed;

/**
 * Linear combination of columns of compressed-column sparse matrices ({@link DoubleSparseMatrix}), appended as a new column.
 */
public class SparseAxpy {

	/**
	 * Appends alpha A(:, colA) + beta B(:, colB) to C as its last column.
	 *
	 * @param marks work space for the rows of the new column, or null
	 */
	public static void apply(double alpha, DoubleSparseMatrix A, int colA, double beta, DoubleSparseMatrix B, int colB,
							 DoubleSparseMatrix C, @Nullable2 IndexMapping marks) {
		if (A.numRows != B.numRows || A.numRows != C.numRows)
			throw new IllegalArgumentException("Number of rows must match");
		// position + 1 in C of each row of the new column
		int[] w = Copier.adjust(marks, A.numRows);
		if (C.colOffsets.length < C.numCols + 2)
			C.colOffsets = java.util.Arrays.copyOf(C.colOffsets, C.numCols + 2);
		C.colOffsets[C.numCols] = C.nonZeroCount;
		add(alpha, A, colA, C, w);
		add(beta, B, colB, C, w);
		C.numCols++;
		C.colOffsets[C.numCols] = C.nonZeroCount;
	}

	private static void add(double scale, DoubleSparseMatrix A, int col, DoubleSparseMatrix C, int[] w) {
		for (int i = A.colOffsets[col]; i < A.colOffsets[col + 1]; i++) {
			int row = A.rowIndices[i];
			double value = scale * A.values[i];
			if (w[row] > 0) {
				C.values[w[row] - 1] += value;
				continue;
			}
			if (C.nonZeroCount >= C.rowIndices.length)
				C.grow(C.nonZeroCount * 2 + 1, true);
			C.rowIndices[C.nonZeroCount] = row;
			C.values[C.nonZeroCount] = value;
			w[row] = ++C.nonZeroCount;
		}
	}
}
