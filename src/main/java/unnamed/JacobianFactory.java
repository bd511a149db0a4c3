package unnamed;

/**
 * Makes numerical Jacobians.
 */
public final class JacobianFactory {

	private JacobianFactory() {
	}

	/**
	 * The forward-difference Jacobian of the problem, into matrices of the given type.
	 *
	 * @throws IllegalArgumentException for a matrix type it has none for
	 */
	@SuppressWarnings("unchecked")
	public static <S> JacobianEvaluator<S> create(Problem problem, Class<?> type) {
		if (type == DoubleDenseMatrix.class)
			return (JacobianEvaluator<S>) new NumericalJacobian(problem);
		throw new IllegalArgumentException("No numerical Jacobian into " + type.getName());
	}
}
