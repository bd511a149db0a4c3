package unnamed;

/**
 * The gradient of a scalar function of several variables.
 */
public interface Differentiable {

	/** Number of input variables. */
	int getDimension();

	/**
	 * Computes the gradient at the point.
	 *
	 * @param input the point; not changed
	 * @param gradient receives the partial derivatives, one per variable
	 */
	void gradient(double[] input, double[] gradient);
}
