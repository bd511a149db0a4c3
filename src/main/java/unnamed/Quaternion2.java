package unnamed;

/**
 * A point in homogeneous coordinates (x, y, z, w).
 */
public class Quaternion2 {
	public double x, y, z, w;

	/** Scales the point to unit length (x, y, z, w together); it still stands for the same point. */
	public void normalize() {
		double n = Math.sqrt(x * x + y * y + z * z + w * w);
		x /= n;
		y /= n;
		z /= n;
		w /= n;
	}
}
