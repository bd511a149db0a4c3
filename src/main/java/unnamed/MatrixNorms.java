package unnamed;

/**
 * Norms of {@link DenseMatrix} matrices.
 */
public class MatrixNorms {
	/** The Frobenius norm: the root of the sum of the squared elements. */
	public static double norm(DenseMatrix m) {
		double sum = 0;
		for (double v : m.data)
			sum += v * v;
		return Math.sqrt(sum);
	}
}
