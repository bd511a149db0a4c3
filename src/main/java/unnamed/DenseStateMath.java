package unnamed;

/**
 * The matrix operations of {@link DerivativeOptimizer} on dense Jacobians.
 */
public class DenseStateMath implements Integrator2<DoubleDenseMatrix> {

	@Override
	public DoubleDenseMatrix createState() {
		return new DoubleDenseMatrix(1, 1);
	}

	/** Copies the dense matrix into the state. */
	@Override
	public void stepInto(DoubleDenseMatrix input, DoubleDenseMatrix state) {
		state.setTo(input);
	}

	/** out = stateᵀ tmp: the gradient Jᵀr of the cost from the Jacobian and the residuals. */
	@Override
	public void advance(DoubleDenseMatrix state, DoubleDenseMatrix tmp, DoubleDenseMatrix out) {
		LinearAlgebra.multTransA(state, tmp, out);
	}
}
