package unnamed;

/**
 * A vector in 2D with double components, e.g. the translation of a 2D pose.
 */
public class Translation2d extends Point23 {

	public Translation2d() {
	}

	/** The angle between this vector and the other, in 0 to pi. */
	public double angle(Translation2d other) {
		double cos = (x * other.x + y * other.y) / Math.sqrt((x * x + y * y) * (other.x * other.x + other.y * other.y));
		return Math.acos(Math.max(-1, Math.min(1, cos)));
	}
}
