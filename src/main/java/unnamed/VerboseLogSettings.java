/*
 * Forwards the level to Parallel and sets verbose only above 1, so 2 gives true and 1 gives false.
 */
package unnamed;

public class VerboseLogSettings extends Parallel {
	public static boolean verbose;

	public static void setVerbosity(int level) {
		Parallel.setVerbosity(level);

		verbose = (level > 1);
	}

	public static boolean isVerbose() {return verbose;}
}
