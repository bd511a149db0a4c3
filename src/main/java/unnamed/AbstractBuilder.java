package unnamed;

/**
 * Builds a boolean view ({@link AbstractBitSet}) of a matrix.
 *
 * @param <T> the view
 */
public abstract class AbstractBuilder<T> {

	/** Whether the view answers the opposite of the matrix. */
	protected boolean inverted;

	public abstract T build();
}
