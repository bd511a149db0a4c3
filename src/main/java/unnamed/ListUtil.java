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

	/** A solver that gives every pose agreeing with a minimal set of observations ({@code numTest} < 1: no extra points to test). */
	public static MultiPoseSolver createPnpSolver(PnpSolverType type, int numTest) {
		return new PnpSolvers.Multiple(type, numTest);
	}

	/** A solver that gives the one pose best agreeing with the observations. */
	public static PoseSolver createPoseSolver(PnpSolverType type, int numIterations, int numTest) {
		return new PnpSolvers.Single(type, numIterations, numTest);
	}

	/** A pose refined to the least reprojection error, until it changes less than {@code tol} or after {@code iterations}. */
	public static SearchStep<Candidate, Edge> createRefiner(double tol, int iterations) {
		return new ParameterSearcher(tol, iterations);
	}

	/** The homography of four or more point pairs by the direct linear transform, their points normalized if asked. */
	public static ValueMapper createMatcher(boolean normalize) {
		return new LinearHomography(normalize);
	}
}
