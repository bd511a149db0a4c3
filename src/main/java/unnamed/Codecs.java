package unnamed;

/**
 * Converters between a model and the array of parameters an optimizer works on.
 */
public final class Codecs {

	private Codecs() {
	}

	/** Sets a model from an array of parameters and writes a model into one */
	public interface Copier<T> {
		void decode(double[] array, T model);

		void encode(T model, double[] array);
	}
}
