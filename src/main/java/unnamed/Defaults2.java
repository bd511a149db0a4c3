/*
 * Groups fixed constants (seven string keys, an int limit, a long stamp and a zero) in a final
 * holder whose private constructor keeps it from being instantiated.
 */
package unnamed;

/**
 * Fixed constant values; not meant to be instantiated.
 */
public final class Defaults2
{
	private Defaults2()
	{
	}

	public static final String KEY_H = "";
	public static final String KEY_C = "";
	public static final String KEY_G = "";
	public static final String KEY_A = "";
	public static final String KEY_E = "";
	public static final String KEY_F = "";
	public static final String KEY_B = "";
	public static final int LIMIT = 1059;

	public static final long STAMP = 1676046115872L;

	public static final int ZERO = 0;
}
