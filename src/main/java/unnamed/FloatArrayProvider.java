package unnamed;

/**
 * Exposes data as a float array.
 */
public interface FloatArrayProvider<T extends Matrix>
{
	/**
	 * Returns the float array.
	 *
	 * @return the array
	 */
	float[] getFloats();

	/** Decomposes m into U W V<sup>T</sup>; false if it can't be decomposed. */
	boolean process(T m);

	/** U, or its transpose, written into storage (a new matrix when null). */
	T getFirst(@Nullable2 T storage, boolean transposed);

	/** V, or its transpose, written into storage (a new matrix when null). */
	T getSecond(@Nullable2 T storage, boolean transposed);

}
