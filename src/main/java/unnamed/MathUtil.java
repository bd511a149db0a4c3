package unnamed;

/**
 * Fractions and angles for the mapping between images and the sphere.
 */
public class MathUtil {

	/** The fractional part of value, wrapped into 0 (inclusive) to 1 (exclusive). */
	public static float wrapFraction(float value) {
		float f = value - (float) Math.floor(value);
		return f >= 1 ? 0 : f;
	}

	/** The value clamped to 0 to 1. */
	public static float clampFraction(float value) {
		return value < 0 ? 0 : (value > 1 ? 1 : value);
	}

	/** Angle of the direction (x, y) from the x axis, -pi to pi. */
	public static double angleOf(double y, double x) {
		return Math.atan2(y, x);
	}
}
