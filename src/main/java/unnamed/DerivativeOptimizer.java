package unnamed;

public class DerivativeOptimizer<S extends Matrix4> extends BaseOptimizer<S,StateEvaluator<S>>
	implements Optimizer<S>
{
	protected Problem problem;
	protected JacobianEvaluator<S> jacobianEvaluator;

	// matrix for storing intermediate values and to reduce memory recreation
	protected DenseMatrix2 workspaceMatrix = new DenseMatrix2(1,1);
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
	public boolean isComputingDerivatives() {
		return mode == SolverStatus.Status2.COMPUTE_DERIVATIVES;
	}

	@Override
	public void setBounds(double[] variable, double lower, double upper) {
		updateParameters(variable,problem.getNumOfOutputs(),0);
		((BoundedConstraints) constraints).lower = lower;
		((BoundedConstraints) constraints).upper = upper;
	}

	@Override
	public double getResidual() {
		return residual;
	}

	@Override
	public double[] getParameters() {
		return params.data;
	}

	@Override
	public boolean isConverged() {
		return mode == SolverStatus.Status2.CONVERGED;
	}

	@Override
	public void initialize( final Problem problem , @Nullable2 JacobianEvaluator<S> evaluator )
	{
		this.problem = problem;
		if( evaluator == null ) {
			jacobianEvaluator = JacobianFactory.create(problem,state.getClass());
		} else {
			this.jacobianEvaluator = evaluator;
		}
	}

	@Override
	protected double computeValue( DenseMatrix2 x ) {
		problem.process(x.data,workspaceMatrix.data);
		return NormOps.normSquared(workspaceMatrix)*0.5;
	}

	@Override
	public void updateParameters(double[] source, int element, double delta) {
		int paramLength = problem.getNumOfInputs();
		int outputLength = problem.getNumOfOutputs();

		workspaceMatrix.resize(paramLength,1);
		((StateEvaluator) evaluator).init(element);
		((ResizableMatrix) state).resize(paramLength,outputLength);

		super.updateParameters(source, element, delta);
	}

	@Override
	protected void updateState( DenseMatrix2 x , boolean computedValue , DenseMatrix2 gradient, StateEvaluator<S> eval )
	{
		if( !computedValue ) {
			problem.process(x.data, workspaceMatrix.data);
		}
		jacobianEvaluator.process(x.data, state);
		eval.update(state);

		stateFactory.computeGradient(state,workspaceMatrix,gradient);
	}

	public S getState() {
		return state;
	}

	public DenseMatrix2 getWorkspace() {
		return workspaceMatrix;
	}
}
