/*
 * Least-squares optimizer whose cost is half the squared norm of the residuals the problem writes
 * into workspaceMatrix. fitModel must run first: it stores the problem and picks a Jacobian
 * evaluator, built by JacobianFactory from the state's class when none is given, and reset and
 * evaluate both read that problem. Each step fills the residuals if needed, writes the Jacobian
 * into state, passes state to the evaluator, then lets stateFactory advance state from the
 * residuals and gradient.
 */
package unnamed;

public class DerivativeOptimizer<S extends Matrix4> extends BaseOptimizer<S,StateEvaluator<S>>
	implements Optimizer<S>
{
	protected Problem problem;
	protected JacobianEvaluator<S> jacobianEvaluator;

	// matrix for storing intermediate values and to reduce memory recreation
	protected DoubleDenseMatrix workspaceMatrix = new DoubleDenseMatrix(1,1);
	protected Integrator2<S> stateFactory;
	protected S state;

	public DerivativeOptimizer( BaseOptimizer.OptimizerConfig<S> config , StateEvaluator<S> stateEval,
								Integrator2<S> stateFactory)
	{
		super(config,stateEval);
		this.stateFactory = stateFactory;
		state = stateFactory.createState();
	}

	@Override
	public boolean isUpdated() {
		return mode == SearchState.Status2.COMPUTE_DERIVATIVES;
	}

	@Override
	public void updateParameters(double[] variable, double lower, double upper) {
		// Restarts from variable with element set to the input count and a zero delta, then stores
		// the bounds; parameterUpdate must be a BoundedUpdate or the cast throws
		// ClassCastException.
		reset(variable,problem.getNumInputs(),0);
		((BoundedUpdate) parameterUpdate).lower = lower;
		((BoundedUpdate) parameterUpdate).upper = upper;
	}

	@Override
	public double getCost() {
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
	public void fitModel( final Problem problem , @Nullable2 JacobianEvaluator<S> evaluator )
	{
		this.problem = problem;
		if( evaluator == null ) {
			jacobianEvaluator = JacobianFactory.create(problem,state.getClass());
		} else {
			this.jacobianEvaluator = evaluator;
		}
	}

	@Override
	protected double evaluate( DoubleDenseMatrix x ) {
		problem.process(x.data,workspaceMatrix.data);
		// For residuals (3, 4) the squared norm is 25, giving a cost of 12.5.
		return NormOps.normSquared(workspaceMatrix)*0.5;
	}

	@Override
	public void reset(double[] source, int element, double delta) {
		int paramLength = problem.getNumInputs();
		int outputLength = problem.getNumOutputs();

		// Resized ahead of super.reset so the residual vector and the outputs-by-inputs state fit
		// the current problem.
		workspaceMatrix.resize(outputLength,1);
		((StateEvaluator) hessian).init(element);
		state.reshape(outputLength,paramLength);

		super.reset(source, element, delta);
	}

	@Override
	protected void step( DoubleDenseMatrix x , boolean computedValue , DoubleDenseMatrix gradient, StateEvaluator<S> eval )
	{
		// When computedValue is true the residuals already in workspaceMatrix are reused, so they
		// must belong to x.
		if( !computedValue ) {
			problem.process(x.data, workspaceMatrix.data);
		}
		jacobianEvaluator.process(x.data, state);
		eval.update(state);

		stateFactory.advance(state,workspaceMatrix,gradient);
	}

	public S getState() {
		return state;
	}

	public DoubleDenseMatrix getWorkspace() {
		return workspaceMatrix;
	}
}
