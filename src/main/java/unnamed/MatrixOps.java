package unnamed;

/**
 * Operations on a matrix of type MatrixType.
 *
 * @param <MatrixType> the matrix type
 */
public interface MatrixOps<MatrixType extends Matrix> {
}
