package unnamed;

/**
 * The Gauss-Newton Hessian JᵀJ of dense Jacobians.
 */
public class GaussNewtonHessian implements StateEvaluator<DenseMatrix2> {

	private final DenseMatrix2 hessian = new DenseMatrix2(1, 1);
	private final DenseMatrix2 hv = new DenseMatrix2(1, 1);
	private final Applier<DenseMatrix2> solver = MatrixUtils.createSolver(6);

	@Override
	public void init(int numParameters) {
		hessian.reshape(numParameters, numParameters);
		hessian.zero();
	}

	@Override
	public void update(DenseMatrix2 jacobian) {
		LinearAlgebra.multTransA(jacobian, jacobian, hessian);
	}

	@Override
	public boolean solve(DenseMatrix2 v, DenseMatrix2 step) {
		if (!solver.update(hessian))
			return false;
		solver.solve(v, step);
		return true;
	}

	@Override
	public double innerProduct(DenseMatrix2 v) {
		LinearAlgebra.mult(hessian, v, hv);
		return LinearAlgebra.dot(v, hv);
	}
}
