package unnamed;

/**
 * Operations on {@link Matrix2x2}.
 */
public class Matrix2x2Ops {

	/**
	 * inv = a<sup>-1</sup>. A singular a gives infinite or NaN elements.
	 */
	public static void invert(Matrix2x2 a, Matrix2x2 inv) {
		double det = a.a11 * a.a22 - a.a12 * a.a21;
		double a11 = a.a11;
		inv.a11 = a.a22 / det;
		inv.a12 = -a.a12 / det;
		inv.a21 = -a.a21 / det;
		inv.a22 = a11 / det;
	}
}
