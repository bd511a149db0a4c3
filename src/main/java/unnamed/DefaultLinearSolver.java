package unnamed;

/**
 * Null space of A from the eigenvectors of A<sup>T</sup>A (its right singular vectors) with the smallest
 * eigenvalues, found by cyclic Jacobi rotations in double precision.
 */
public class DefaultLinearSolver implements LinearSolver<FloatDenseMatrix> {

	private static final int MAX_SWEEPS = 100;

	@Override
	public boolean solve(FloatDenseMatrix A, int count, FloatDenseMatrix nullSpace) {
		final int m = A.numRows, n = A.numCols;
		if (m < n || count > n)
			return false;

		// S = A^T A
		double[] s = new double[n * n];
		for (int i = 0; i < n; i++) {
			for (int j = i; j < n; j++) {
				double sum = 0;
				for (int k = 0; k < m; k++)
					sum += (double) A.data[k * n + i] * A.data[k * n + j];
				s[i * n + j] = sum;
				s[j * n + i] = sum;
			}
		}
		double[] v = new double[n * n];
		for (int i = 0; i < n; i++)
			v[i * n + i] = 1;

		for (int sweep = 0; ; sweep++) {
			double off = 0, diag = 0;
			for (int i = 0; i < n; i++) {
				diag += s[i * n + i] * s[i * n + i];
				for (int j = i + 1; j < n; j++)
					off += s[i * n + j] * s[i * n + j];
			}
			if (off <= 1e-30 * diag || off == 0)
				break;
			if (sweep == MAX_SWEEPS)
				return false;
			for (int p = 0; p < n; p++) {
				for (int q = p + 1; q < n; q++) {
					double apq = s[p * n + q];
					if (apq == 0)
						continue;
					double theta = (s[q * n + q] - s[p * n + p]) / (2 * apq);
					double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					if (theta == 0)
						t = 1;
					double c = 1 / Math.sqrt(t * t + 1), sn = t * c;
					for (int k = 0; k < n; k++) {
						double skp = s[k * n + p], skq = s[k * n + q];
						s[k * n + p] = c * skp - sn * skq;
						s[k * n + q] = sn * skp + c * skq;
					}
					for (int k = 0; k < n; k++) {
						double spk = s[p * n + k], sqk = s[q * n + k];
						s[p * n + k] = c * spk - sn * sqk;
						s[q * n + k] = sn * spk + c * sqk;
					}
					s[p * n + q] = 0;
					s[q * n + p] = 0;
					for (int k = 0; k < n; k++) {
						double vkp = v[k * n + p], vkq = v[k * n + q];
						v[k * n + p] = c * vkp - sn * vkq;
						v[k * n + q] = sn * vkp + c * vkq;
					}
				}
			}
		}

		// the count columns of v with the smallest eigenvalues, smallest first
		boolean[] used = new boolean[n];
		nullSpace.reshape(n, count);
		for (int col = 0; col < count; col++) {
			int best = -1;
			for (int i = 0; i < n; i++)
				if (!used[i] && (best < 0 || s[i * n + i] < s[best * n + best]))
					best = i;
			used[best] = true;
			for (int k = 0; k < n; k++) {
				double value = v[k * n + best];
				if (Double.isNaN(value))
					return false;
				nullSpace.data[k * count + col] = (float) value;
			}
		}
		return true;
	}
}
