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
}
