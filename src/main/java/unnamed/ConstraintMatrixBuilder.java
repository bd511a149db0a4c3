package unnamed;

/**
 * Undoes the point normalization ({@link MatrixBuilder}) on a 3x3 matrix estimated from normalized points.
 */
public class ConstraintMatrixBuilder {

	/**
	 * M = N<sub>dst</sub><sup>-1</sup> M N<sub>src</sub>, in place: M mapped normalized source points to normalized
	 * destination points, afterwards it maps the points themselves.
	 */
	public static void applyCorrection(DoubleDenseMatrix M, MatrixBuilder src, MatrixBuilder dst) {
		double[] a = M.data;
		// M N_src, with N_src = [1/sx 0 -ox/sx; 0 1/sy -oy/sy; 0 0 1]
		for (int row = 0; row < 3; row++) {
			int i = row * 3;
			double m0 = a[i], m1 = a[i + 1], m2 = a[i + 2];
			a[i] = m0 / src.scaleX;
			a[i + 1] = m1 / src.scaleY;
			a[i + 2] = m2 - m0 * src.offsetX / src.scaleX - m1 * src.offsetY / src.scaleY;
		}
		// N_dst^-1 M, with N_dst^-1 = [sx 0 ox; 0 sy oy; 0 0 1]
		for (int col = 0; col < 3; col++) {
			double m2 = a[6 + col];
			a[col] = a[col] * dst.scaleX + dst.offsetX * m2;
			a[3 + col] = a[3 + col] * dst.scaleY + dst.offsetY * m2;
		}
	}
}
