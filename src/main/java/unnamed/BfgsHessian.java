package unnamed;

/**
 * The BFGS approximation of a Hessian: the identity at the start, then after each step s that changed the
 * gradient by y, H + y yᵀ / (yᵀ s) - H s sᵀ H / (sᵀ H s). Stays positive definite while yᵀ s &gt; 0, which the
 * Wolfe conditions of {@link LineSearchOptimizer} ensure.
 */
public class BfgsHessian implements ShapeMapper {

	private final DoubleDenseMatrix hessian = new DoubleDenseMatrix(1, 1);
	private final DoubleDenseMatrix hs = new DoubleDenseMatrix(1, 1);
	private final Applier<DoubleDenseMatrix> solver = MatrixUtils.createSolver(6);

	@Override
	public void init(int numParameters) {
		hessian.reshape(numParameters, numParameters);
		LinearAlgebra.setIdentity(hessian);
		hs.reshape(numParameters, 1);
	}

	/** Updates H with the step {@code source} (s) and the change of the gradient over it {@code target} (y). */
	@Override
	public void map(DoubleDenseMatrix source, DoubleDenseMatrix target) {
		int n = hessian.numRows;
		double ys = LinearAlgebra.dot(target, source);
		LinearAlgebra.mult(hessian, source, hs);
		double sHs = LinearAlgebra.dot(source, hs);
		if (ys <= 0 || sHs <= 0)
			return;
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				hessian.data[i * n + j] += target.data[i] * target.data[j] / ys - hs.data[i] * hs.data[j] / sHs;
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
		LinearAlgebra.mult(hessian, v, hs);
		return LinearAlgebra.dot(v, hs);
	}
}
