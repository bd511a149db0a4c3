package unnamed;

/**
 * Symmetric 2x2 matrix of floats (a covariance): a11, a12 = a21, a22.
 */
public class Covariance {

	public float a11, a12, a22;
}
