package unnamed;

/**
 * The Gauss-Newton Hessian JᵀJ of dense Jacobians.
 */
public class GaussNewtonHessian implements StateEvaluator<DoubleDenseMatrix> {

	private final DoubleDenseMatrix hessian = new DoubleDenseMatrix(1, 1);
	private final DoubleDenseMatrix hv = new DoubleDenseMatrix(1, 1);
	private final Applier<DoubleDenseMatrix> solver = MatrixUtils.createSolver(6);

	@Override
	public void init(int numParameters) {
		hessian.reshape(numParameters, numParameters);
		hessian.zero();
	}

	@Override
	public void update(DoubleDenseMatrix jacobian) {
		LinearAlgebra.multTransA(jacobian, jacobian, hessian);
	}

	@Override
	public boolean solve(DoubleDenseMatrix v, DoubleDenseMatrix step) {
		if (!solver.update(hessian))
			return false;
		solver.solve(v, step);
		return true;
	}

	@Override
	public double innerProduct(DoubleDenseMatrix v) {
		LinearAlgebra.mult(hessian, v, hv);
		return LinearAlgebra.dot(v, hv);
	}
}
