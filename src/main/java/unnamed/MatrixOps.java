package unnamed;

/**
 * Operations on a matrix of type MatrixType.
 *
 * @param <MatrixType> the matrix type
 */
public interface MatrixOps<MatrixType extends Matrix> {

	/**
	 * How far from singular a triangular factor is, from its diagonal: the product of |d<sub>i</sub>| / max |d|,
	 * 0 when singular and 1 at best. Works on a factor or its transpose.
	 */
	static double norm(Matrix32 triangular) {
		int n = Math.min(triangular.numRows, triangular.numCols);
		double max = 0;
		for (int i = 0; i < n; i++)
			max = Math.max(max, Math.abs(triangular.data[i * triangular.numCols + i]));
		if (max == 0)
			return 0;
		double quality = 1;
		for (int i = 0; i < n; i++)
			quality *= Math.abs(triangular.data[i * triangular.numCols + i]) / max;
		return quality;
	}
}
