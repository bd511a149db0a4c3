/*
 * Each step evaluates the gradient at the current point and, after the first step since reset,
 * forms the gradient change and the point change against the stored previous ones. The pair goes
 * to the wrapper's map only if checkWolfe accepts it. After that the current gradient, point and
 * fx become the new stored state. A rejected step returns early, so the next step is compared
 * against the same older point. setup must run before restart, because restart reads the
 * objective's dimension and the score given to setup.
 */
package unnamed;

/**
 * Quasi-Newton minimizer that updates its Hessian approximation only after steps which satisfy the
 * Wolfe conditions.
 */
public class LineSearchOptimizer extends BaseOptimizer<DoubleDenseMatrix, ShapeMapper>
    implements Minimizer {

  private final DoubleDenseMatrix stepVector = new DoubleDenseMatrix(1, 1);
  private final DoubleDenseMatrix gradientVector = new DoubleDenseMatrix(1, 1);
  private final DoubleDenseMatrix pointVector = new DoubleDenseMatrix(1, 1);
  private final DoubleDenseMatrix stepDiff = new DoubleDenseMatrix(1, 1);
  /**
   * Wolfe constants: the sufficient-decrease factor and the curvature factor.
   */
  double sufficientDecrease = 1E-4;
  double curvature = 0.9;
  /**
   * Function being optimized
   */
  private Objective objective;
  /**
   * Falls back to a finite-difference gradient of the objective when setup gets no derivative.
   */
  private Differentiable derivative;
  /**
   * Set by reset so the first step only records state, since there is no previous point to compare
   * with.
   */
  private boolean skipNext;
  private double initialValue;
  /**
   * fx from the last accepted step, used in the sufficient-decrease test.
   */
  protected double previousValue;

  public LineSearchOptimizer(BaseOptimizer.OptimizerConfig<DoubleDenseMatrix> configuration,
      ShapeMapper wrapper) {
    super(configuration, wrapper);
  }

  @Override
  public boolean needsDerivatives() {
    return mode == SearchState.Status2.COMPUTE_DERIVATIVES;
  }

  @Override
  public void restart(double[] initial, double minValue, double maxValue) {
    reset(initial, objective.getDimension(), this.initialValue);
    ((BoundedUpdate) parameterUpdate).lower = minValue;
    ((BoundedUpdate) parameterUpdate).upper = maxValue;
  }

  @Override
  public void setup(Objective function1, Differentiable function2, double score) {
    this.objective = function1;
    if (function2 == null) {
      this.derivative = new NumericalGradient(function1);
    } else {
      this.derivative = function2;
    }
    this.initialValue = score;
  }

  @Override
  public double getError() {
    return fx;
  }

  @Override
  public double[] getParameters() {
    return parameters.data;
  }

  @Override
  public boolean isConverged() {
    return mode == SearchState.Status2.CONVERGED;
  }

  @Override
  protected double evaluate(DoubleDenseMatrix x) {
    return objective.value(x.data);
  }

  @Override
  public void reset(double[] initialParam, int numUnknowns, double score) {
    super.reset(initialParam, numUnknowns, score);
    this.stepVector.resize(numUnknowns, 1);
    this.pointVector.resize(numUnknowns, 1);
    this.parameters.resize(numUnknowns, 1);
    gradientVector.resize(numUnknowns, 1);
    gradientVector.zero();
    skipNext = true;
  }

  @Override
  protected void step(DoubleDenseMatrix gradient, boolean computed, DoubleDenseMatrix work,
      ShapeMapper wrapper) {
    DoubleDenseMatrix gradientCopy = work;
    // The gradient parameter holds the point being evaluated; its gradient is written into work.
    derivative.gradient(gradient.data, gradientCopy.data);
    if (!skipNext) {
      DoubleDenseMatrix step = stepVector;
      LinearAlgebra.subtract(gradientCopy, gradientVector, step);
      DoubleDenseMatrix diff = stepDiff;
      LinearAlgebra.subtract(gradient, pointVector, diff);
      if (!checkWolfe(diff, step, gradientVector)) {
        return;
      }
      wrapper.map(diff, step);
    } else {
      skipNext = false;
    }
    gradientVector.copyFrom(gradientCopy);
    pointVector.copyFrom(gradient);
    previousValue = fx;
  }

  /**
   * Checks to see if the two Wolfe conditions have been met.  If these conditions are not met then
   * the results of the previous step are discarded.
   */
  protected boolean checkWolfe(DoubleDenseMatrix stepDiff,
      DoubleDenseMatrix stepVector, DoubleDenseMatrix gradientVector) {
    double dotP2 = LinearAlgebra.dot(stepVector, stepDiff);
    double dotP1 = LinearAlgebra.dot(gradientVector, stepDiff);
    double curve = (curvature - 1.0) * dotP1;
    // y·s >= (c-1)·g·s is the curvature test, and the second term is the Armijo test; e.g. with
    // g·s = -2 and curvature 0.9, y·s must be at least 0.2 and fx must drop by at least 0.0002.
    return dotP2 >= curve && fx - previousValue <= sufficientDecrease * dotP1;
  }
}
