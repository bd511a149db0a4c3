package unnamed;

/**
 * Evaluate the gradient of an objective function numerically at a particular point.
 *
 * Forward differencing is used. The step size is calculated as 'h*|x|',
 * or 'h' when x is 0, where x is the current parameter and h is the scaling
 * factor of the step.
 *
 */
public class NumericalGradient implements Differentiable {
	
	// the scale factor of the steps to take in the parameter space
	private double stepSize;
	
	// the objective function
	private Objective function;

	// the dimension of the function being differentiated
	private final int dimension;
	
	/**
	 * Constructs an instance to differentiate a given function.
	 * 
	 * @param f
	 *            The function to be differentiated.
	 */
	public NumericalGradient(Objective f) {
		this(f, Math.sqrt(Copier.epsilon));
	}
	
	public NumericalGradient(Objective f, double step) {

		function = f;
		stepSize = step;
		dimension = f.getDimension();

	}
	
	@Override
	public int getDimension() {
		return dimension;
	}

	@Override
	public void gradient(double[] args, double[] grad) {

		double baseValue = function.value(args);

		// Compute gradient elementwise
		for (int i = 0; i < dimension; ++i) {

			// For each argument element x_i, compute gradient as:
			//
			// g_i = (f(x_i + step_i) - f(x_i)) / step_i
			//
			// where step_i = h*|x_i|, or h if x_i is 0

			// unperturbed parameter element
			double orig = args[i];

			// delta is scaled by the parameter value or 1.0 if the
			// value is 0
			double delta = stepSize * (orig != 0 ? Math.abs(orig) : 1.0);

			// Perturb the parameter
			double perturbed = orig + delta;
			// Get the actual change in parameter value
			delta = perturbed - orig;

			args[i] = perturbed;
			grad[i] = (function.value(args) - baseValue) / delta;

			// Reset the parameter value
			args[i] = orig;

		}

	}

}
