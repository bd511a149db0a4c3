package unnamed;

/**
 * Products of 2D image points (taken as homogeneous (x, y, 1)) with 3x3 matrices and 3D vectors.
 */
public class HomogeneousMath {

	/** out = [p]x M: the cross-product matrix of (p.x, p.y, 1) times M (3x3). */
	public static void pointMatrixProduct(Point23 p, DoubleDenseMatrix m, DoubleDenseMatrix out) {
		out.reshape(3, 3);
		double x = p.x, y = p.y;
		for (int col = 0; col < 3; col++) {
			double m0 = m.get(0, col), m1 = m.get(1, col), m2 = m.get(2, col);
			out.set(0, col, -m1 + y * m2);
			out.set(1, col, m0 - x * m2);
			out.set(2, col, -y * m0 + x * m1);
		}
	}

	/** out = M (p.x, p.y, 1). */
	public static void matrixPointProduct(DoubleDenseMatrix m, Point23 p, Vector3D<?> out) {
		double x = p.x, y = p.y;
		double ox = m.get(0, 0) * x + m.get(0, 1) * y + m.get(0, 2);
		double oy = m.get(1, 0) * x + m.get(1, 1) * y + m.get(1, 2);
		double oz = m.get(2, 0) * x + m.get(2, 1) * y + m.get(2, 2);
		out.set(ox, oy, oz);
	}

	/** out = (p.x, p.y, 1) x v. */
	public static void pointVectorProduct(Point23 p, Vector3D<?> v, Vector3D<?> out) {
		double x = p.x, y = p.y;
		out.set(y * v.z - v.y, v.x - x * v.z, x * v.y - y * v.x);
	}

	/** a . b */
	public static double dot(Vector3D<?> a, Vector3D<?> b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	/** out = v as a 3x1 column. */
	public static void toMatrix(Vector3D<?> v, DoubleDenseMatrix out) {
		out.reshape(3, 1);
		out.data[0] = v.x;
		out.data[1] = v.y;
		out.data[2] = v.z;
	}

	/** out = the first three elements of m. */
	public static void toVector(DoubleDenseMatrix m, Vector3D<?> out) {
		out.set(m.data[0], m.data[1], m.data[2]);
	}

	/** out = A + scale a b<sup>T</sup>, A 3x3; out may be A. */
	public static void addOuterProduct(DoubleDenseMatrix A, double scale, Vector3D<?> a, Vector3D<?> b, DoubleDenseMatrix out) {
		out.reshape(3, 3);
		double[] av = {a.x, a.y, a.z}, bv = {b.x, b.y, b.z};
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				out.data[row * 3 + col] = A.data[row * 3 + col] + scale * av[row] * bv[col];
	}

	/** out = [v]x M: the cross-product matrix of v times M (3x3); out must not be M. */
	public static void crossMultiply(Vector3D<?> v, DoubleDenseMatrix m, DoubleDenseMatrix out) {
		out.reshape(3, 3);
		for (int col = 0; col < 3; col++) {
			double m0 = m.get(0, col), m1 = m.get(1, col), m2 = m.get(2, col);
			out.set(0, col, -v.z * m1 + v.y * m2);
			out.set(1, col, v.z * m0 - v.x * m2);
			out.set(2, col, -v.y * m0 + v.x * m1);
		}
	}

	/** out = the 2D point M (p.x, p.y, 1) stands for, its first two elements divided by the third; out may be p. */
	public static void multiply(DoubleDenseMatrix m, Point23 p, Point23 out) {
		double x = p.x, y = p.y;
		double ox = m.get(0, 0) * x + m.get(0, 1) * y + m.get(0, 2);
		double oy = m.get(1, 0) * x + m.get(1, 1) * y + m.get(1, 2);
		double oz = m.get(2, 0) * x + m.get(2, 1) * y + m.get(2, 2);
		out.set(ox / oz, oy / oz);
	}

	/** out = R<sup>T</sup> v for a 3x3 matrix R: a vector moved back by the inverse of the rotation R; out may be v. */
	public static void multiply(DoubleDenseMatrix r, Vector3D<?> v, Vector3D<?> out) {
		double[] m = r.data;
		double x = v.x, y = v.y, z = v.z;
		out.set(m[0] * x + m[3] * y + m[6] * z,
				m[1] * x + m[4] * y + m[7] * z,
				m[2] * x + m[5] * y + m[8] * z);
	}

	/** out = R v for a 3x3 matrix R; out may be v. */
	public static void rotate(DoubleDenseMatrix r, Vector3D<?> v, Vector3D<?> out) {
		double[] m = r.data;
		double x = v.x, y = v.y, z = v.z;
		out.set(m[0] * x + m[1] * y + m[2] * z,
				m[3] * x + m[4] * y + m[5] * z,
				m[6] * x + m[7] * y + m[8] * z);
	}
}
