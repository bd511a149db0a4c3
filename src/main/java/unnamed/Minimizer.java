package unnamed;

/**
 * Minimizes a scalar function step by step: set the function, start from a guess, then {@link #iterate()} until
 * it has converged.
 */
public interface Minimizer {

	/**
	 * The function to minimize.
	 *
	 * @param function1 the function
	 * @param function2 its gradient, or null to take it numerically
	 * @param score the search ends once the function is no larger than this
	 */
	void setup(Objective function1, @Nullable2 Differentiable function2, double score);

	/** Starts a search from {@code initial}, each parameter kept within [minValue, maxValue]. */
	void restart(double[] initial, double minValue, double maxValue);

	/** Takes one step; true once the search has converged. */
	boolean iterate();

	boolean isConverged();

	/** Whether the parameters have just changed (the derivatives at them are due). */
	boolean needsDerivatives();

	/** The best parameters found so far. */
	double[] getParameters();

	/** The function's value at {@link #getParameters()}. */
	double getError();
}
