package unnamed;

/**
 * Minimizes the sum of squared residuals of a {@link Problem} step by step, given the Jacobian of the residuals as
 * {@code S}: set the function, start from a guess, then {@link #iterate()} until it has converged. Made by
 * {@link Factory#leastSquares}.
 */
public interface LeastSquaresOptimizer<S> {

	/** The residuals to minimize and their Jacobian. */
	void setFunction(Problem function, JacobianEvaluator<S> jacobian);

	/**
	 * Starts a search from {@code initial}.
	 *
	 * @param ftol converged once a step lowers the cost by no more than this fraction of it
	 * @param gtol converged once no entry of the gradient is larger than this
	 */
	void initialize(double[] initial, double ftol, double gtol);

	/** Tries one step; true once the search has converged. */
	boolean iterate();

	/** Whether the last {@link #iterate()} changed the parameters. */
	boolean isUpdated();

	boolean isConverged();

	/** The best parameters found so far. */
	double[] getParameters();

	/** The cost (half the sum of squared residuals) at {@link #getParameters()}. */
	double getFunctionValue();
}
