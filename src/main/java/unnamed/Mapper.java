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
	boolean solve(DoubleDenseMatrix v, DoubleDenseMatrix step);

	/** vᵀ H v. */
	double innerProduct(DoubleDenseMatrix v);
}
