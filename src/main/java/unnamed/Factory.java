package unnamed;

/**
 * Makes the non-linear least-squares optimizers.
 */
public final class Factory {

	private Factory() {
	}

	/**
	 * A Levenberg-Marquardt optimizer on linear-algebra's QR solver.
	 *
	 * @param initialDamping the damping λ it starts with, or null for its default
	 * @param robust whether the linear steps must cope with ill-conditioned systems; the QR solver does either way
	 *               (there is no faster, less robust one for {@link DoubleDenseMatrix} systems)
	 */
	public static LeastSquaresOptimizer<DoubleDenseMatrix> leastSquares(@Nullable Double initialDamping, boolean robust) {
		LevenbergMarquardt optimizer = new LevenbergMarquardt();
		if (initialDamping != null)
			optimizer.initialLambda = initialDamping;
		return optimizer;
	}
}
