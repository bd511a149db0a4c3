package unnamed;

/**
 * Angles of undirected lines, which lie in the half circle -pi/2 to pi/2.
 */
public class AngleUtil {

	/** Angle of the direction (x, y) as a line angle: atan(y / x), pi/2 when x is zero. */
	public static double direction(double y, double x) {
		if (x == 0)
			return Math.PI / 2;
		return Math.atan(y / x);
	}

	/** Distance between two line angles, in 0 to pi/2: lines pi apart are the same line. */
	public static double difference(double a, double b) {
		double d = Math.abs(a - b) % Math.PI;
		return Math.min(d, Math.PI - d);
	}

	/** Degrees to radians. */
	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}
}
