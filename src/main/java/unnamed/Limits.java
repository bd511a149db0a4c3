/*
 * Holds two int constants, both 4000; the private constructor blocks instantiation.
 */
package unnamed;

public class Limits {
	public static final int LIMIT = 4000;
	public static final int MAX_SIZE = 4000;

	private Limits() { }
}
