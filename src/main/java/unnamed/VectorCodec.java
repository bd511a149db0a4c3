package unnamed;

public class VectorCodec implements ArrayCodec<Sphere3> {
	/**
	 * Get the length of the state array.
	 *
	 * @return the length of the state array.
	 */
	@Override
	public int getParameterCount() {
		return 4;
	}

	/**
	 * Copy the first four values of a state array into a vector.
	 *
	 * @param array
	 *            the values to put into the vector.
	 * @param matrix
	 *            the vector to change.
	 */
	@Override
	public void decode(double[] array, Sphere3 matrix) {
		Vector3 vec = matrix.center;
		// Narrowing to float can lose precision; x, y and z come from indices 0 to 2 and the
		// scalar from index 3.
		vec.x = (float) array[0];
		vec.y = (float) array[1];
		vec.z = (float) array[2];
		matrix.radius = (float) array[3];
	}

	/**
	 * Copy a vector into the first four values of a state array.
	 *
	 * @param matrix
	 *            the vector to read from.
	 * @param array
	 *            the values to update.
	 */
	@Override
	public void encode(Sphere3 matrix, double[] array) {
		Vector3 vec = matrix.center;
		array[0] = vec.x;
		array[1] = vec.y;
		array[2] = vec.z;
		array[3] = matrix.radius;
	}
}
