package unnamed;

/**
 * Makes the multi-view algorithms from their settings.
 */
public class ListUtil {

	/** A triangulator of a point seen in two views, for the configured algorithm. */
	public static PairTest toPairTest(SolverConfig2 config) {
		switch (config.algorithm) {
			case GEOMETRIC:
				return new ForwardingChecker();
			default:
				throw new IllegalArgumentException("No two-view triangulation for " + config.algorithm);
		}
	}
}
