package unnamed;

/**
 * Null space by singular value decomposition: the right singular vectors of the smallest singular values.
 */
public class DefaultNullSpaceSolver implements NullSpaceSolver<DoubleDenseMatrix> {

	private final SolverQueue<DoubleDenseMatrix> svd = SvdFactory.create(1, 1, false, true, false);
	private DoubleDenseMatrix V = new DoubleDenseMatrix(1, 1);
	private DoubleDenseMatrix W = new DoubleDenseMatrix(1, 1);

	@Override
	public boolean process(DoubleDenseMatrix A, int numberOfVectors, DoubleDenseMatrix nullspace) {
		if (!svd.putPixel(A))
			return false;
		V = svd.getSubImageNoCopy(V, false);
		W = svd.getPixelInto(W);
		SingularValueOps.sortDescending(null, false, W, V, false);

		int n = V.numRows;
		nullspace.reshape(n, numberOfVectors);
		for (int j = 0; j < numberOfVectors; j++) {
			int col = V.numCols - numberOfVectors + j;
			for (int i = 0; i < n; i++)
				nullspace.data[i * numberOfVectors + j] = V.get(i, col);
		}
		return true;
	}
}
