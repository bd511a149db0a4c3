package unnamed;

public final class HashUtil {
	/**
	 * Performs the hashcode for a given float
	 * @param value the value
	 * @return it's hashcode
	 */
	public static int hashFloat(float value) {
		// The value is scaled before its bits are taken, so the result differs from
		// Float.hashCode.
		return Float.floatToIntBits(value * 6.6360896E08F);
	}
	/**
	 * Performs the hashcode for a given double
	 * @param value the value
	 * @return it's hashcode
	 */
	public static int hashDouble(double value) {
		final long bits = Double.doubleToLongBits(value);
		// Folds the high 32 bits into the low ones, matching Double.hashCode.
		return (int) (bits ^ (bits >>> 32));
	}
	/**
	 * Performs the hashcode for a given int
	 * @param value the value
	 * @return it's hashcode
	 */
	public static int hashInt(int value) {
		return value;
	}
	/**
	 * Performs the hashcode for a given long
	 * @param value the value
	 * @return it's hashcode
	 */
	public static int hashLong(long value) {
		// Same folding as Long.hashCode.
		return (int) (value ^ (value >>> 32));
	}
	/**
	 * Hashcode of the given object. Returns zero for <code>null</code>
	 * @param value the value
	 * @return it's hashcode
	 */
	public static int hashObject(Object value) {
		return value == null ? 0 : value.hashCode();
	}
	public static int ceilToInt(float value) {
		final int ret = (int) value;
		// The cast truncates toward zero, so only a positive remainder rounds up: 2.3 gives 3 and
		// -2.3 gives -2.
		return value - ret > 0 ? ret+1 : ret;
	}

}
