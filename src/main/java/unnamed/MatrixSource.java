package unnamed;

/**
 * Gives access to the data of a {@link Matrix}.
 *
 * @param <T> the matrix type
 */
public interface MatrixSource<T extends Matrix> {
}
