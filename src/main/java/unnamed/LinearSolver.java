package unnamed;

/**
 * Finds the null space of a linear system A x = 0.
 *
 * @param <T> matrix type
 */
public interface LinearSolver<T extends Matrix> {

	/**
	 * Writes into nullSpace (one column each) the count vectors x, of unit length, that come closest to A x = 0.
	 *
	 * @return false if A has fewer rows than columns or the solution couldn't be computed
	 */
	boolean solve(T A, int count, T nullSpace);
}
