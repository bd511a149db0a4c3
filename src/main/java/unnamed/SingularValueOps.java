package unnamed;

/**
 * Operations on singular value decompositions: null vectors, rank, and the singular values put in descending order.
 */
public class SingularValueOps {

	/**
	 * The right (columns of V) or left (columns of U) singular vector of the smallest singular value: the
	 * solution of A x = 0 (or x<sup>T</sup> A = 0) with |x| = 1. Where the matrix has more columns than rows
	 * (rows than columns for the left side) that is the last vector of the full V (U).
	 *
	 * @param svd        a decomposition whose V (U) is computed, not compact
	 * @param isRight    right or left null vector
	 * @param nullVector storage for the vector, or null
	 * @return the null vector
	 */
	public static DoubleDenseMatrix solve(SolverQueue<DoubleDenseMatrix> svd, boolean isRight, @Nullable2 DoubleDenseMatrix nullVector) {
		int N = svd.getTypeCode();
		double[] s = svd.getData();
		DoubleDenseMatrix A = isRight ? svd.getSubImageNoCopy(null, true) : svd.getSubImage(null, false);
		int length = isRight ? svd.getHeight() : svd.getWidth();
		if ((isRight ? A.numCols : A.numRows) != length || (isRight ? A.numRows : A.numCols) != length)
			throw new IllegalArgumentException("Can't compute the null space using a compact SVD for a matrix of this size.");
		if (nullVector == null)
			nullVector = new DoubleDenseMatrix(length, 1);
		else
			nullVector.reshape(length, 1);

		int smallest = -1;
		if (length > N) {
			smallest = length - 1;
		} else {
			double smallestValue = Double.MAX_VALUE;
			for (int i = 0; i < N; i++) {
				if (s[i] < smallestValue) {
					smallestValue = s[i];
					smallest = i;
				}
			}
		}
		for (int i = 0; i < length; i++)
			nullVector.data[i] = isRight ? A.get(smallest, i) : A.get(i, smallest);
		return nullVector;
	}

	/**
	 * The number of singular values above the threshold.
	 */
	public static int rank(SolverQueue<DoubleDenseMatrix> svd, double threshold) {
		double[] w = svd.getData();
		int rank = 0;
		for (int i = 0; i < svd.getTypeCode(); i++) {
			if (w[i] > threshold)
				rank++;
		}
		return rank;
	}

	/**
	 * Puts the singular values on the diagonal of W in descending order, moving the singular vectors of U and V
	 * (columns, or rows when transposed) with them.
	 */
	public static void sortDescending(@Nullable2 DoubleDenseMatrix U, boolean tranU, DoubleDenseMatrix W,
									  @Nullable2 DoubleDenseMatrix V, boolean tranV) {
		int N = Math.min(W.numRows, W.numCols);
		for (int i = 0; i < N; i++) {
			int largest = i;
			for (int j = i + 1; j < N; j++) {
				if (W.get(j, j) > W.get(largest, largest))
					largest = j;
			}
			if (largest == i)
				continue;
			double value = W.get(i, i);
			W.set(i, i, W.get(largest, largest));
			W.set(largest, largest, value);
			swap(U, tranU, i, largest);
			swap(V, tranV, i, largest);
		}
	}

	/**
	 * Puts the first numSingular singular values in descending order, moving the singular vectors of U and V
	 * (columns, or rows when transposed) with them.
	 */
	public static void sortDescending(@Nullable2 DoubleDenseMatrix U, boolean tranU, double[] singularValues,
									  int numSingular, @Nullable2 DoubleDenseMatrix V, boolean tranV) {
		for (int i = 0; i < numSingular; i++) {
			int largest = i;
			for (int j = i + 1; j < numSingular; j++) {
				if (singularValues[j] > singularValues[largest])
					largest = j;
			}
			if (largest == i)
				continue;
			double value = singularValues[i];
			singularValues[i] = singularValues[largest];
			singularValues[largest] = value;
			swap(U, tranU, i, largest);
			swap(V, tranV, i, largest);
		}
	}

	/** Swaps two columns of the matrix, or two rows when it is transposed. */
	private static void swap(@Nullable2 DoubleDenseMatrix M, boolean transposed, int a, int b) {
		if (M == null)
			return;
		if (transposed) {
			for (int k = 0; k < M.numCols; k++) {
				double value = M.get(a, k);
				M.set(a, k, M.get(b, k));
				M.set(b, k, value);
			}
		} else {
			for (int k = 0; k < M.numRows; k++) {
				double value = M.get(k, a);
				M.set(k, a, M.get(k, b));
				M.set(k, b, value);
			}
		}
	}
}
