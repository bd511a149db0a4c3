package unnamed;

/**
 * A point in homogeneous coordinates (x, y, z, w).
 */
public class Quaternion2 {
	public double x, y, z, w;
}
