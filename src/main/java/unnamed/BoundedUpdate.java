package unnamed;

/**
 * The dogleg step of a trust region, kept within the bounds [lower, upper] of every parameter: the Newton step
 * -H⁻¹g when it lies within the radius, else the path from the steepest-descent minimizer of the model towards
 * it, cut at the radius; then the step is shortened per parameter so that x + p stays within the bounds.
 */
public class BoundedUpdate implements BaseOptimizer.OptimizerConfig<DoubleDenseMatrix> {

	/** Smallest value a parameter may take. */
	public double lower = Double.NEGATIVE_INFINITY;

	/** Largest value a parameter may take. */
	public double upper = Double.POSITIVE_INFINITY;

	private final DoubleDenseMatrix newton = new DoubleDenseMatrix(1, 1);
	private final DoubleDenseMatrix cauchy = new DoubleDenseMatrix(1, 1);

	@Override
	public double computeStep(DoubleDenseMatrix x, DoubleDenseMatrix gradient, Mapper hessian, double radius, DoubleDenseMatrix step) {
		int n = gradient.numRows;
		step.reshape(n, 1);
		cauchy.reshape(n, 1);
		double gg = LinearAlgebra.dot(gradient, gradient);
		double gHg = hessian.innerProduct(gradient);
		double gNorm = Math.sqrt(gg);

		boolean haveNewton = hessian.solve(gradient, newton);
		double newtonNorm = 0;
		if (haveNewton) {
			for (int i = 0; i < n; i++) {
				newton.data[i] = -newton.data[i];
				haveNewton &= Double.isFinite(newton.data[i]);
			}
			newtonNorm = Math.sqrt(LinearAlgebra.dot(newton, newton));
			// a step uphill means H isn't positive definite: the model has no minimum there
			haveNewton &= LinearAlgebra.dot(newton, gradient) < 0;
		}

		if (haveNewton && newtonNorm <= radius) {
			step.setTo(newton);
		} else {
			double alpha = gHg > 0 ? gg / gHg : Double.POSITIVE_INFINITY;
			if (!haveNewton || alpha * gNorm >= radius) {
				for (int i = 0; i < n; i++)
					step.data[i] = gNorm > 0 ? -radius * gradient.data[i] / gNorm : 0;
			} else {
				// from the steepest-descent minimizer c towards the Newton step: |c + t (N - c)| = radius
				double cc = 0, cd = 0, dd = 0;
				for (int i = 0; i < n; i++) {
					double c = -alpha * gradient.data[i];
					double d = newton.data[i] - c;
					cauchy.data[i] = c;
					cc += c * c;
					cd += c * d;
					dd += d * d;
				}
				double t = (-cd + Math.sqrt(cd * cd + dd * (radius * radius - cc))) / dd;
				for (int i = 0; i < n; i++)
					step.data[i] = cauchy.data[i] + t * (newton.data[i] - cauchy.data[i]);
			}
		}

		for (int i = 0; i < n; i++) {
			double to = Math.min(upper, Math.max(lower, x.data[i] + step.data[i]));
			step.data[i] = to - x.data[i];
		}
		return -(LinearAlgebra.dot(gradient, step) + 0.5 * hessian.innerProduct(step));
	}
}
