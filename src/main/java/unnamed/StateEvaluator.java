package unnamed;

/**
 * The Hessian of a least-squares cost ½|r|², approximated from the residuals' Jacobian J as JᵀJ (Gauss-Newton).
 *
 * @param <S> the Jacobian's matrix type
 */
public interface StateEvaluator<S> extends Mapper {

	/** Sets the Hessian from the Jacobian at the current parameters. */
	void update(S jacobian);
}
