package unnamed;

/**
 * A triangular factorization of a square matrix (A = T T^T or T^T T).
 *
 * @param <T> matrix type
 */
public interface MatrixProvider<T> {

	/** Factors m; false if it can't be factored. */
	boolean decompose(T m);

	/** The triangular factor, written into storage, or the decomposer's own when storage is null. */
	T getMatrix(@Nullable T storage);

	/** The determinant of the factored matrix. */
	Vertex getTransform();

	boolean isSymmetric();

	/** True if the factor is upper triangular. */
	boolean isValid();
}
