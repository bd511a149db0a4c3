package unnamed;

/**
 * Converts a model to and from the array of parameters an optimizer works on.
 *
 * @param <T> the model type
 */
public interface ArrayCodec<T> {

	/** Number of parameters that describe a model. */
	int getParameterCount();

	/** Sets the model from the parameters. */
	void decode(double[] params, T model);

	/** Writes the model's parameters into {@code params}. */
	void encode(T model, double[] params);
}
