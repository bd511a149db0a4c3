package unnamed;

/**
 * A source of floats.
 *
 */
public interface FloatStream extends FloatIterable {

	/**
	 * Returns the next float.
	 *
	 * @return a float from the stream.
	 */
	float next();
}
