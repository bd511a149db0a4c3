package unnamed;

/**
 * Dot product of columns of compressed-column sparse matrices ({@link DoubleSparseMatrix}).
 */
public class SparseDot {

	/**
	 * The dot product of column colA of A and column colB of B.
	 *
	 * @param marks  work space for the rows of A's column, or null
	 * @param values work space for the values of A's column, or null
	 */
	public static double dot(DoubleSparseMatrix A, int colA, DoubleSparseMatrix B, int colB,
							 @Nullable2 IndexMapping marks, @Nullable2 ScratchBuffer values) {
		if (A.numRows != B.numRows)
			throw new IllegalArgumentException("Number of rows must match");
		int[] w = Copier.adjust(marks, A.numRows);
		double[] x = Copier.adjustDoubles(values, A.numRows);
		for (int i = A.colOffsets[colA]; i < A.colOffsets[colA + 1]; i++) {
			w[A.rowIndices[i]] = 1;
			x[A.rowIndices[i]] = A.values[i];
		}
		double sum = 0;
		for (int i = B.colOffsets[colB]; i < B.colOffsets[colB + 1]; i++) {
			int row = B.rowIndices[i];
			if (w[row] == 1)
				sum += x[row] * B.values[i];
		}
		return sum;
	}
}
