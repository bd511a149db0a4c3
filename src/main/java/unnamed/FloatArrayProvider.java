package unnamed;

/**
 * Exposes data as a float array.
 */
public interface FloatArrayProvider<T extends Matrix> extends MatrixProvider<T>
{
	/**
	 * Returns the float array.
	 *
	 * @return the array
	 */
	float[] getFloats();

}
