package unnamed;

/**
 * The Hessian (or its approximation) that {@link BaseOptimizer} models its function with, as a symmetric
 * n x n matrix H.
 */
public interface Mapper {

	/** Starts over for {@code numParameters} parameters. */
	void init(int numParameters);

	/**
	 * Solves H step = v.
	 *
	 * @return false if H is singular
	 */
	boolean solve(DenseMatrix2 v, DenseMatrix2 step);

	/** vᵀ H v. */
	double innerProduct(DenseMatrix2 v);
}
