package unnamed;

/**
 * A matrix decomposition: {@link MatrixSource2#process} factors the matrix handed to it.
 *
 * @param <T> the matrix type
 */
public interface Collection2<T> extends MatrixSource2<T> {
}
