package unnamed;

/**
 * Makes singular value decompositions.
 */
public class SvdFactory {

	/**
	 * @param numRows rows of the matrices it will decompose (a size hint)
	 * @param numCols columns of the matrices it will decompose (a size hint)
	 * @param needU   whether U is computed
	 * @param needV   whether V is computed
	 * @param compact only min(rows, cols) singular vectors in U and V
	 */
	public static SolverQueue<DoubleDenseMatrix> create(int numRows, int numCols, boolean needU, boolean needV, boolean compact) {
		return new DefaultSolverQueue(compact, needU, needV);
	}
}
