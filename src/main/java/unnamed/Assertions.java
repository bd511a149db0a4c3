package unnamed;

/**
 * Argument and state checks that throw {@link IllegalArgumentException} when a condition fails.
 */
public class Assertions {

	public static void check(boolean condition) {
		if (!condition)
			throw new IllegalArgumentException("A pre-condition has been violated");
	}

	public static void check(boolean condition, String message) {
		if (!condition)
			throw new IllegalArgumentException(message);
	}

	public static void checkTrue(boolean condition) {
		check(condition);
	}

	public static void checkTrue(boolean condition, String message) {
		check(condition, message);
	}

	/** Checks that a fraction lies in 0 to 1. */
	public static void requireInRange(double value, String message) {
		if (!(value >= 0 && value <= 1))
			throw new IllegalArgumentException(message);
	}

	/**
	 * Whether the circle of the given radius around (x, y) lies inside the image so far that reading it
	 * between pixels (each point with its right and lower neighbours) needs no pixel outside.
	 */
	public static boolean isCircleInside(ImageBase<?> image, float x, float y, float radius) {
		return x - radius >= 0 && y - radius >= 0 && x + radius < image.width - 1 && y + radius < image.height - 1;
	}

	/** Whether (x, y) lies on the image. */
	public static boolean isPointInside(ImageBase<?> image, float x, float y) {
		return x >= 0 && y >= 0 && x < image.width && y < image.height;
	}
}
