package unnamed;

/**
 * Products of 2D image points (taken as homogeneous (x, y, 1)) with 3x3 matrices and 3D vectors.
 */
public class Geometry5 {

	/** out = [p]x M: the cross-product matrix of (p.x, p.y, 1) times M (3x3). */
	public static void pointMatrixProduct(Point23 p, DenseMatrix2 m, DenseMatrix2 out) {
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
	public static void matrixPointProduct(DenseMatrix2 m, Point23 p, Vector3D<?> out) {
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
}
