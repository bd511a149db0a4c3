package unnamed;

/**
 * Finds vectors spanning the null space of a matrix: the unit vectors x for which A x is smallest.
 *
 * @param <T> the matrix type
 */
public interface NullSpaceSolver<T> {

	/**
	 * Writes into {@code nullSpace}, one per column, the {@code count} unit vectors that A maps closest to zero,
	 * the closest first.
	 *
	 * @return false if A has fewer rows than columns or the vectors could not be found
	 */
	boolean process(T A, int count, T nullSpace);
}
