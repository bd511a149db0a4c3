package unnamed;

/**
 * Makes singular value decompositions of float matrices.
 */
public class DecomposerFactory {

	/**
	 * @param numRows rows of the matrices it will decompose (a size hint)
	 * @param numCols columns of the matrices it will decompose (a size hint)
	 * @param needU   whether U is computed
	 * @param needV   whether V is computed
	 * @param compact only min(rows, cols) singular vectors in U and V
	 */
	public static FloatArrayProvider<FloatDenseMatrix> create(int numRows, int numCols, boolean needU, boolean needV, boolean compact) {
		return new FloatSvd(SvdFactory.create(numRows, numCols, needU, needV, compact));
	}

	/** The float decomposition, worked out in double precision by the dense matrices' SVD. */
	static class FloatSvd implements FloatArrayProvider<FloatDenseMatrix> {
		private final SolverQueue<DoubleDenseMatrix> svd;
		private final DoubleDenseMatrix work = new DoubleDenseMatrix(1, 1);
		private float[] singular = new float[0];

		FloatSvd(SolverQueue<DoubleDenseMatrix> svd) {
			this.svd = svd;
		}

		@Override
		public boolean process(FloatDenseMatrix m) {
			work.reshape(m.numRows, m.numCols);
			for (int i = 0; i < m.numRows * m.numCols; i++)
				work.data[i] = m.data[i];
			if (!svd.putPixel(work))
				return false;
			double[] values = svd.getData();
			singular = new float[svd.getTypeCode()];
			for (int i = 0; i < singular.length; i++)
				singular[i] = (float) values[i];
			return true;
		}

		@Override
		public float[] getFloats() {
			return singular;
		}

		@Override
		public FloatDenseMatrix getFirst(@Nullable2 FloatDenseMatrix storage, boolean transposed) {
			return toFloat(svd.getSubImage(null, transposed), storage);
		}

		@Override
		public FloatDenseMatrix getSecond(@Nullable2 FloatDenseMatrix storage, boolean transposed) {
			return toFloat(svd.getSubImageNoCopy(null, transposed), storage);
		}

		private static FloatDenseMatrix toFloat(DoubleDenseMatrix m, @Nullable2 FloatDenseMatrix storage) {
			if (storage == null)
				storage = new FloatDenseMatrix(m.numRows, m.numCols);
			else
				storage.reshape(m.numRows, m.numCols);
			for (int i = 0; i < m.numRows * m.numCols; i++)
				storage.data[i] = (float) m.data[i];
			return storage;
		}
	}
}
