package unnamed;

/**
 * Generates double values.
 *
 */
public interface DoubleGenerator extends FloatIterable
{
	/**
	 * Return the next double value from this generator
	 */
	double next();
}
