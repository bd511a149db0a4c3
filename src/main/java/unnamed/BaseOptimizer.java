package unnamed;

import java.io.PrintStream;

/**
 * Minimizes a function of n parameters by trust regions: at the current parameters x the function is modelled
 * as f(x) + gᵀp + pᵀHp/2 with the gradient g and the Hessian (or an approximation of it) H; the step p comes from
 * the {@link OptimizerConfig} within the region's radius. A step whose actual reduction of f is near the model's
 * prediction widens the region, a poor one narrows it, and one that doesn't lower f is dropped.
 *
 * @param <S> the matrix type of the step strategy
 * @param <H> the Hessian
 */
public abstract class BaseOptimizer<S, H extends Mapper> {

	/** Finds the step within the trust region. */
	public interface OptimizerConfig<S> {

		/**
		 * Computes the step p from x that minimizes the model within the radius.
		 *
		 * @return the reduction of f that the model predicts for p
		 */
		double computeStep(DoubleDenseMatrix x, DoubleDenseMatrix gradient, Mapper hessian, double radius, DoubleDenseMatrix step);
	}

	/** The region's radius at the start. */
	public double initialRadius = 1;

	/** Converged once a step lowers f by no more than this fraction of it. */
	public double ftol = 1e-12;

	/** Converged once no entry of the gradient is larger than this. */
	public double gtol = 1e-8;

	protected final OptimizerConfig<S> parameterUpdate;
	protected final H hessian;

	protected SearchState.Status2 mode = SearchState.Status2.CONVERGED;
	/** The function's value at {@link #parameters}. */
	protected double fx;
	protected final DoubleDenseMatrix parameters = new DoubleDenseMatrix(1, 1);
	protected final DoubleDenseMatrix gradient = new DoubleDenseMatrix(1, 1);

	private final DoubleDenseMatrix step = new DoubleDenseMatrix(1, 1);
	private DoubleDenseMatrix candidate = new DoubleDenseMatrix(1, 1);
	private double radius;
	private double minimumValue;
	@Nullable2
	private PrintStream verbose;

	protected BaseOptimizer(OptimizerConfig<S> parameterUpdate, H hessian) {
		this.parameterUpdate = parameterUpdate;
		this.hessian = hessian;
	}

	/**
	 * Starts a search from {@code initialParam}.
	 *
	 * @param score the search ends once f is no larger than this
	 */
	public void reset(double[] initialParam, int numUnknowns, double score) {
		parameters.reshape(numUnknowns, 1);
		System.arraycopy(initialParam, 0, parameters.data, 0, numUnknowns);
		gradient.reshape(numUnknowns, 1);
		step.reshape(numUnknowns, 1);
		candidate.reshape(numUnknowns, 1);
		hessian.init(numUnknowns);
		minimumValue = score;
		radius = initialRadius;
		fx = evaluate(parameters);
		mode = fx <= minimumValue ? SearchState.Status2.CONVERGED : SearchState.Status2.COMPUTE_DERIVATIVES;
	}

	/** Prints the function's value and the region's radius after each step taken, to {@code out} if level &gt; 0. */
	public void setVerbose(@Nullable2 PrintStream out, int level) {
		verbose = level > 0 ? out : null;
	}

	/** f at x. */
	protected abstract double evaluate(DoubleDenseMatrix x);

	/**
	 * Computes the gradient at x and updates the Hessian.
	 *
	 * @param computed whether f was last evaluated at x
	 */
	protected abstract void step(DoubleDenseMatrix x, boolean computed, DoubleDenseMatrix gradient, H hessian);

	/**
	 * Takes one step of the search.
	 *
	 * @return true once the search has converged
	 */
	public boolean iterate() {
		if (mode == SearchState.Status2.CONVERGED)
			return true;
		if (mode == SearchState.Status2.COMPUTE_DERIVATIVES) {
			step(parameters, true, gradient, hessian);
			double largest = 0;
			for (int i = 0; i < gradient.numRows; i++)
				largest = Math.max(largest, Math.abs(gradient.data[i]));
			if (largest <= gtol) {
				mode = SearchState.Status2.CONVERGED;
				return true;
			}
			mode = SearchState.Status2.DETERMINE_STEP;
		}
		return considerStep();
	}

	private boolean considerStep() {
		int n = parameters.numRows;
		double predicted = parameterUpdate.computeStep(parameters, gradient, hessian, radius, step);
		double stepLength = Math.sqrt(LinearAlgebra.dot(step, step));
		if (!(predicted > 0) || stepLength == 0) {
			mode = SearchState.Status2.CONVERGED;
			return true;
		}
		for (int i = 0; i < n; i++)
			candidate.data[i] = parameters.data[i] + step.data[i];
		double candidateValue = evaluate(candidate);
		double actual = fx - candidateValue;
		double ratio = actual / predicted;

		if (ratio < 0.25)
			radius = 0.25 * stepLength;
		else if (ratio > 0.75 && stepLength >= 0.99 * radius)
			radius = 2 * radius;

		if (!(actual > 0)) {
			// the region shrinks until the step is too small to change the parameters
			if (radius <= 1e-14 * (1 + Math.sqrt(LinearAlgebra.dot(parameters, parameters)))) {
				mode = SearchState.Status2.CONVERGED;
				return true;
			}
			return false;
		}
		double previous = fx;
		System.arraycopy(candidate.data, 0, parameters.data, 0, n);
		fx = candidateValue;
		if (verbose != null)
			verbose.printf("f=%.6e radius=%.3e%n", fx, radius);
		if (fx <= minimumValue || actual <= ftol * Math.abs(previous)) {
			mode = SearchState.Status2.CONVERGED;
			return true;
		}
		mode = SearchState.Status2.COMPUTE_DERIVATIVES;
		return false;
	}
}
