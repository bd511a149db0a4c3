package unnamed;

/**
 * States of the step-by-step search of {@link BaseOptimizer}.
 */
public final class SearchState {

	private SearchState() {
	}

	public enum Status2 {
		/** The parameters have just changed: the gradient and Hessian at them are due. */
		COMPUTE_DERIVATIVES,
		/** A step from the current parameters is being looked for. */
		DETERMINE_STEP,
		/** The search has ended. */
		CONVERGED
	}
}
