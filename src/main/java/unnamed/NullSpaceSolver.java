package unnamed;

/**
 * Finds vectors of the null space of a matrix: the x with A x = 0.
 *
 * @param <T> matrix type
 */
public interface NullSpaceSolver<T> {

	/**
	 * @param A               the matrix
	 * @param numberOfVectors how many null-space vectors are wanted
	 * @param nullspace       receives them as its columns, one per vector
	 * @return false if the matrix could not be decomposed
	 */
	boolean process(T A, int numberOfVectors, T nullspace);
}
