package unnamed;

/**
 * Moves a pair of associated image points onto the epipolar constraint x2<sup>T</sup> F x1 = 0 by the first-order
 * (Sampson) correction: the smallest step along the constraint's Jacobian with respect to (x1, y1, x2, y2) that
 * makes its linearization vanish. Pairs that already satisfy the constraint come out unchanged.
 */
public class Jacobian {

	/**
	 * Writes the corrected points of the pair (x1, y1) in the first image and (x2, y2) in the second into
	 * {@code out1} and {@code out2}. At the epipoles, where the Jacobian vanishes, the points are copied as they are.
	 */
	public void transform(DoubleDenseMatrix F, double x1, double y1, double x2, double y2, Point23 out1, Point23 out2) {
		double[] f = F.data;
		// F x1 and F^T x2, in homogeneous coordinates
		double fx0 = f[0] * x1 + f[1] * y1 + f[2];
		double fx1 = f[3] * x1 + f[4] * y1 + f[5];
		double fx2 = f[6] * x1 + f[7] * y1 + f[8];
		double ft0 = f[0] * x2 + f[3] * y2 + f[6];
		double ft1 = f[1] * x2 + f[4] * y2 + f[7];

		double error = x2 * fx0 + y2 * fx1 + fx2;
		double norm = fx0 * fx0 + fx1 * fx1 + ft0 * ft0 + ft1 * ft1;
		double step = norm == 0 ? 0 : error / norm;

		out1.set(x1 - step * ft0, y1 - step * ft1);
		out2.set(x2 - step * fx0, y2 - step * fx1);
	}

	/** Projects the 3D point {@code X} into the pixel {@code out} by the 3x4 camera matrix {@code P}. */
	public static void project(DoubleDenseMatrix P, DoublePoint3D X, DoublePoint2D out) {
		projectHomogeneous(P, X.x, X.y, X.z, 1, out);
	}

	/** Projects the homogeneous point {@code X} into the pixel {@code out} by the 3x4 camera matrix {@code P}. */
	public static void projectHomogeneous(DoubleDenseMatrix P, Quaternion2 X, DoublePoint2D out) {
		projectHomogeneous(P, X.x, X.y, X.z, X.w, out);
	}

	private static void projectHomogeneous(DoubleDenseMatrix P, double x, double y, double z, double w, DoublePoint2D out) {
		double[] p = P.data;
		double u = p[0] * x + p[1] * y + p[2] * z + p[3] * w;
		double v = p[4] * x + p[5] * y + p[6] * z + p[7] * w;
		double s = p[8] * x + p[9] * y + p[10] * z + p[11] * w;
		out.set(u / s, v / s);
	}
}
