package unnamed;

/**
 * The Jacobian of a function from N inputs to M outputs: an M by N matrix, row i holding the
 * partial derivatives of output i by each input.
 *
 * @param <S> the matrix type the Jacobian is written into
 */
public interface JacobianEvaluator<S> {

	/** N, the number of inputs (parameters). */
	int getInputCount();

	/** M, the number of outputs. */
	int getOutputCount();

	/** A matrix of M rows and N columns to write the Jacobian into. */
	S createMatrix();

	/** Writes the Jacobian at {@code params} into {@code out}. */
	void process(double[] params, S out);
}
