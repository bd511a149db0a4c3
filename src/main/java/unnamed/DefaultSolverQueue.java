package unnamed;

/**
 * Singular value decomposition of a dense matrix by one-sided Jacobi rotations: pairs of columns of a copy of A
 * are rotated until every two columns are orthogonal. The rotations make up V, the lengths of the columns are the
 * singular values and the columns divided by their length U. The singular values come out in descending order,
 * so for a matrix with more columns than rows the last columns of the full V span its null space.
 */
public class DefaultSolverQueue implements SolverQueue<DoubleDenseMatrix> {

	private static final int MAX_SWEEPS = 80;

	private final boolean compact;
	private final boolean needU;
	private final boolean needV;

	private int numRows;
	private int numCols;
	private int numSingular;

	// the rotated columns of A, column j at [j*numRows, (j+1)*numRows)
	private double[] columns = new double[0];
	// V, n x n, column j at [j*numCols, (j+1)*numCols)
	private double[] rotations = new double[0];
	// U, m x (compact ? N : m), column j at [j*numRows, (j+1)*numRows)
	private double[] left = new double[0];
	private int leftCols;
	private double[] norms = new double[0];
	private double[] singular = new double[0];
	// column of the rotated matrix that belongs to the i-th largest singular value
	private int[] order = new int[0];

	/**
	 * @param compact only min(rows, cols) singular vectors in U and V
	 * @param needU   whether U is computed
	 * @param needV   whether V is computed
	 */
	public DefaultSolverQueue(boolean compact, boolean needU, boolean needV) {
		this.compact = compact;
		this.needU = needU;
		this.needV = needV;
	}

	@Override
	public boolean isValid() {
		return compact;
	}

	@Override
	public int getWidth() {
		return numRows;
	}

	@Override
	public int getHeight() {
		return numCols;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean putPixel(DoubleDenseMatrix A) {
		final int m = A.numRows, n = A.numCols;
		numRows = m;
		numCols = n;
		numSingular = Math.min(m, n);
		if (columns.length < m * n) columns = new double[m * n];
		if (rotations.length < n * n) rotations = new double[n * n];
		if (norms.length < n) {
			norms = new double[n];
			singular = new double[n];
			order = new int[n];
		}
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				double value = A.data[i * n + j];
				if (Double.isNaN(value) || Double.isInfinite(value))
					return false;
				columns[j * m + i] = value;
			}
		}
		java.util.Arrays.fill(rotations, 0, n * n, 0);
		for (int j = 0; j < n; j++)
			rotations[j * n + j] = 1;

		final double tol = Math.max(m, 1) * Copier.epsilon;
		// columns shorter than this are rounding noise of a zero column: they are left alone
		double total = 0;
		for (int k = 0; k < m * n; k++)
			total += columns[k] * columns[k];
		final double negligible = tol * tol * total;
		boolean rotated = true;
		for (int sweep = 0; rotated; sweep++) {
			if (sweep == MAX_SWEEPS)
				return false;
			rotated = false;
			for (int p = 0; p < n - 1; p++) {
				for (int q = p + 1; q < n; q++) {
					double alpha = 0, beta = 0, gamma = 0;
					for (int k = 0, ip = p * m, iq = q * m; k < m; k++, ip++, iq++) {
						double a = columns[ip], b = columns[iq];
						alpha += a * a;
						beta += b * b;
						gamma += a * b;
					}
					if (alpha <= negligible || beta <= negligible || Math.abs(gamma) <= tol * Math.sqrt(alpha * beta))
						continue;
					rotated = true;
					double zeta = (beta - alpha) / (2 * gamma);
					double t = (zeta >= 0 ? 1 : -1) / (Math.abs(zeta) + Math.hypot(1, zeta));
					double c = 1 / Math.sqrt(1 + t * t);
					double s = c * t;
					rotate(columns, p * m, q * m, m, c, s);
					rotate(rotations, p * n, q * n, n, c, s);
				}
			}
		}

		for (int j = 0; j < n; j++) {
			double sum = 0;
			for (int k = 0, index = j * m; k < m; k++, index++)
				sum += columns[index] * columns[index];
			norms[j] = Math.sqrt(sum);
			order[j] = j;
		}
		// sort the columns by length, largest first
		for (int i = 1; i < n; i++) {
			int col = order[i];
			int k = i - 1;
			while (k >= 0 && norms[order[k]] < norms[col]) {
				order[k + 1] = order[k];
				k--;
			}
			order[k + 1] = col;
		}
		for (int i = 0; i < n; i++)
			singular[i] = norms[order[i]];

		if (needU)
			computeLeft();
		return true;
	}

	private static void rotate(double[] data, int p, int q, int length, double c, double s) {
		for (int k = 0; k < length; k++, p++, q++) {
			double a = data[p], b = data[q];
			data[p] = c * a - s * b;
			data[q] = s * a + c * b;
		}
	}

	/**
	 * U's columns are the rotated columns divided by their singular value; where that is zero, or for the columns
	 * beyond the singular values, a unit vector orthogonal to the columns before it is taken.
	 */
	private void computeLeft() {
		final int m = numRows;
		leftCols = compact ? numSingular : m;
		if (left.length < m * leftCols) left = new double[m * leftCols];
		double small = numSingular > 0 ? singular[0] * m * Copier.epsilon : 0;
		for (int i = 0; i < leftCols; i++) {
			int start = i * m;
			if (i < numSingular && singular[i] > small) {
				int src = order[i] * m;
				for (int k = 0; k < m; k++)
					left[start + k] = columns[src + k] / singular[i];
				continue;
			}
			// the unit vector least in the span of the columns so far, made orthogonal to them
			int basis = 0;
			double best = -1;
			for (int b = 0; b < m; b++) {
				double inSpan = 0;
				for (int j = 0; j < i; j++)
					inSpan += left[j * m + b] * left[j * m + b];
				if (1 - inSpan > best) {
					best = 1 - inSpan;
					basis = b;
				}
			}
			java.util.Arrays.fill(left, start, start + m, 0);
			left[start + basis] = 1;
			for (int pass = 0; pass < 2; pass++) {
				for (int j = 0; j < i; j++) {
					double dot = 0;
					for (int k = 0; k < m; k++)
						dot += left[j * m + k] * left[start + k];
					for (int k = 0; k < m; k++)
						left[start + k] -= dot * left[j * m + k];
				}
			}
			double length = 0;
			for (int k = 0; k < m; k++)
				length += left[start + k] * left[start + k];
			length = Math.sqrt(length);
			for (int k = 0; k < m; k++)
				left[start + k] /= length;
		}
	}

	@Override
	public DoubleDenseMatrix getSubImage(@Nullable2 DoubleDenseMatrix storage, boolean transposed) {
		if (!needU)
			throw new IllegalArgumentException("U was not requested");
		return write(left, numRows, leftCols, null, storage, transposed);
	}

	@Override
	public DoubleDenseMatrix getSubImageNoCopy(@Nullable2 DoubleDenseMatrix storage, boolean transposed) {
		if (!needV)
			throw new IllegalArgumentException("V was not requested");
		return write(rotations, numCols, compact ? numSingular : numCols, order, storage, transposed);
	}

	/** Writes the column-major rows x cols array (its columns picked through order) into storage. */
	private static DoubleDenseMatrix write(double[] source, int rows, int cols, @Nullable2 int[] order,
									  @Nullable2 DoubleDenseMatrix storage, boolean transposed) {
		if (storage == null)
			storage = new DoubleDenseMatrix(1, 1);
		if (transposed)
			storage.reshape(cols, rows);
		else
			storage.reshape(rows, cols);
		for (int j = 0; j < cols; j++) {
			int src = (order == null ? j : order[j]) * rows;
			for (int i = 0; i < rows; i++) {
				if (transposed)
					storage.data[j * rows + i] = source[src + i];
				else
					storage.data[i * cols + j] = source[src + i];
			}
		}
		return storage;
	}

	@Override
	public DoubleDenseMatrix getPixelInto(@Nullable2 DoubleDenseMatrix storage) {
		int rows = compact ? numSingular : numRows;
		int cols = compact ? numSingular : numCols;
		if (storage == null)
			storage = new DoubleDenseMatrix(rows, cols);
		else
			storage.reshape(rows, cols);
		storage.zero();
		for (int i = 0; i < numSingular; i++)
			storage.data[i * cols + i] = singular[i];
		return storage;
	}

	@Override
	public double[] getData() {
		return singular;
	}

	@Override
	public int getTypeCode() {
		return numSingular;
	}
}
