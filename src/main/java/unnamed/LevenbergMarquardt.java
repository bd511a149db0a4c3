package unnamed;

/**
 * Minimizes half the sum of squared residuals of a {@link Problem} by Levenberg-Marquardt: each
 * step solves (JᵀJ + λ diag(JᵀJ)) p = -Jᵀr for the Jacobian J and residuals r at the current
 * parameters. A step that lowers the cost is taken and λ shrinks; one that doesn't is dropped and
 * λ grows.
 */
public class LevenbergMarquardt implements LeastSquaresOptimizer<DoubleDenseMatrix> {

	/** λ at the start. */
	public double initialLambda = 1e-3;

	/** Once λ grows past this no step can lower the cost any more, and the search has converged. */
	public double maxLambda = 1e20;

	private Problem function;
	private JacobianEvaluator<DoubleDenseMatrix> jacobian;
	private final Applier<DoubleDenseMatrix> solver = MatrixUtils.createSolver(6);

	private double ftol, gtol;
	private double[] parameters = new double[0];
	private double[] candidate = new double[0];
	private final DoubleDenseMatrix residuals = new DoubleDenseMatrix(1, 1);
	private final DoubleDenseMatrix candidateResiduals = new DoubleDenseMatrix(1, 1);
	private DoubleDenseMatrix J;
	private final DoubleDenseMatrix JtJ = new DoubleDenseMatrix(1, 1);
	private final DoubleDenseMatrix A = new DoubleDenseMatrix(1, 1);
	private final DoubleDenseMatrix negGradient = new DoubleDenseMatrix(1, 1);
	private final DoubleDenseMatrix step = new DoubleDenseMatrix(1, 1);

	private double cost;
	private double lambda;
	private boolean derivativesCurrent;
	private boolean converged;
	private boolean updated;

	/** The residuals to minimize and their Jacobian. */
	public void setFunction(Problem function, JacobianEvaluator<DoubleDenseMatrix> jacobian) {
		this.function = function;
		this.jacobian = jacobian;
	}

	/**
	 * Starts a search from {@code initial}.
	 *
	 * @param ftol converged once a step lowers the cost by no more than this fraction of it
	 * @param gtol converged once no entry of the gradient is larger than this
	 */
	public void initialize(double[] initial, double ftol, double gtol) {
		int n = function.getNumInputs();
		int m = function.getNumOutputs();
		this.ftol = ftol;
		this.gtol = gtol;
		parameters = java.util.Arrays.copyOf(initial, n);
		candidate = new double[n];
		residuals.reshape(m, 1);
		candidateResiduals.reshape(m, 1);
		J = jacobian.createMatrix();
		cost = cost(parameters, residuals);
		lambda = initialLambda;
		derivativesCurrent = false;
		converged = false;
		updated = false;
	}

	/**
	 * Tries one step.
	 *
	 * @return true once the search has converged
	 */
	public boolean iterate() {
		updated = false;
		if (converged)
			return true;
		int n = parameters.length;
		if (!derivativesCurrent) {
			jacobian.process(parameters, J);
			LinearAlgebra.multTransA(J, J, JtJ);
			LinearAlgebra.multTransA(J, residuals, negGradient);
			double largest = 0;
			for (int i = 0; i < n; i++) {
				negGradient.data[i] = -negGradient.data[i];
				largest = Math.max(largest, Math.abs(negGradient.data[i]));
			}
			derivativesCurrent = true;
			if (largest <= gtol)
				return converged = true;
		}

		A.reshape(n, n);
		System.arraycopy(JtJ.data, 0, A.data, 0, n * n);
		for (int i = 0; i < n; i++) {
			double d = JtJ.data[i * n + i];
			A.data[i * n + i] = d + lambda * (d > 0 ? d : 1);
		}
		if (!solver.update(A)) {
			return converged = !growLambda();
		}
		solver.solve(negGradient, step);
		for (int i = 0; i < n; i++)
			candidate[i] = parameters[i] + step.data[i];
		double candidateCost = cost(candidate, candidateResiduals);

		if (!(candidateCost < cost)) {
			return converged = !growLambda();
		}
		double decrease = cost - candidateCost;
		double[] swap = parameters;
		parameters = candidate;
		candidate = swap;
		System.arraycopy(candidateResiduals.data, 0, residuals.data, 0, residuals.numRows);
		cost = candidateCost;
		lambda = Math.max(lambda / 10, 1e-12);
		derivativesCurrent = false;
		updated = true;
		return converged = decrease <= ftol * candidateCost;
	}

	/** @return false if λ can't grow any further */
	private boolean growLambda() {
		lambda *= 10;
		return lambda <= maxLambda;
	}

	private double cost(double[] params, DoubleDenseMatrix r) {
		function.process(params, r.data);
		double sum = 0;
		for (int i = 0; i < r.numRows; i++)
			sum += r.data[i] * r.data[i];
		return sum / 2;
	}

	/** Whether the last {@link #iterate()} changed the parameters. */
	public boolean isUpdated() {
		return updated;
	}

	public boolean isConverged() {
		return converged;
	}

	/** The best parameters found so far. */
	public double[] getParameters() {
		return parameters;
	}

	/** The cost (half the sum of squared residuals) at {@link #getParameters()}. */
	public double getFunctionValue() {
		return cost;
	}
}
