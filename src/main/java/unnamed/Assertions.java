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
	 * Writes the real roots of a x^2 + b x + c = 0 into roots (two places) and returns how many there are: none,
	 * one (a double root, or a = 0) or two.
	 */
	public static int solveQuadratic(double a, double b, double c, double[] roots) {
		if (a == 0) {
			if (b == 0)
				return 0;
			roots[0] = -c / b;
			return 1;
		}
		double discriminant = b * b - 4 * a * c;
		if (discriminant < 0)
			return 0;
		if (discriminant == 0) {
			roots[0] = -b / (2 * a);
			return 1;
		}
		// the root that does not cancel first, then the other from their product c / a
		double q = -0.5 * (b + Math.copySign(Math.sqrt(discriminant), b));
		roots[0] = q / a;
		roots[1] = c / q;
		return 2;
	}

	/** A stream that writes to out with the owner's class name before each line; null if out is null. */
	public static java.io.PrintStream addPrefix(Object owner, java.io.PrintStream out) {
		if (out == null)
			return null;
		final byte[] prefix = (owner.getClass().getSimpleName() + ": ").getBytes();
		return new java.io.PrintStream(new java.io.OutputStream() {
			private boolean lineStart = true;

			@Override
			public void write(int b) {
				if (lineStart)
					out.write(prefix, 0, prefix.length);
				out.write(b);
				lineStart = b == '\n';
			}

			@Override
			public void flush() {
				out.flush();
			}
		}, true);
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
