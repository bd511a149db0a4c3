package unnamed;

/**
 * A matrix that solves linear systems and returns its results as new matrices.
 *
 * @param <T> the concrete matrix type
 */
public interface Matrix2<T extends Matrix2<T>> {

	/** Sets the element at (row, col). */
	void set(int row, int col, double value);

	/** The element at the given index of the row-major data. */
	double get(int index);

	/** X such that this X = b, in the least-squares sense when this has more rows than columns. */
	T solve(Matrix2<?> b);
}
