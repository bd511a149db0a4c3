package unnamed;

/**
 * Matrix whose values can be read as an array
 * @param <MatrixType> the matrix type
 */
public interface ArrayBackedMatrix<MatrixType extends Matrix> extends MatrixOps<MatrixType> {
	/**
	 * @return the values as an array
	 */
	double[] toArray();
}
