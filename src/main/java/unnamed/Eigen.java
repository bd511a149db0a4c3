package unnamed;

/**
 * Operations on the symmetric 2x2 {@link Covariance}.
 */
public class Eigen {

	/** Divides every element by value. */
	public static void divide(Covariance m, float value) {
		m.a11 /= value;
		m.a12 /= value;
		m.a22 /= value;
	}
}
