package unnamed;

/**
 * A decomposition of a matrix.
 *
 * @param <T> the matrix type
 */
public interface MatrixDecomposition<T> {

    /** Factors A; false if it can't be factored. */
    boolean decompose(T A);
}
