package unnamed;

/**
 * The matrix operations of {@link DerivativeOptimizer} on dense Jacobians.
 */
public class DenseStateMath implements Integrator2<DenseMatrix2> {

	@Override
	public DenseMatrix2 createState() {
		return new DenseMatrix2(1, 1);
	}

	/** Copies the dense matrix into the state. */
	@Override
	public void stepInto(DenseMatrix2 input, DenseMatrix2 state) {
		state.setTo(input);
	}

	/** out = stateᵀ tmp: the gradient Jᵀr of the cost from the Jacobian and the residuals. */
	@Override
	public void advance(DenseMatrix2 state, DenseMatrix2 tmp, DenseMatrix2 out) {
		LinearAlgebra.multTransA(state, tmp, out);
	}
}
