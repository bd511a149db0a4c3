package unnamed;

/**
 * A vector in 2D with double components, e.g. the translation of a 2D pose.
 */
public class Translation2d extends Point23 {

	public Translation2d() {
	}

	public Translation2d(double x, double y) {
		set(x, y);
	}
}
