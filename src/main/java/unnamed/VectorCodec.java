package unnamed;

public class VectorCodec implements ArrayCodec<Vector4> {
	/**
	 * Get the length of the state array.
	 *
	 * @return the length of the state array.
	 */
	@Override
	public int getArrayLength() {
		// The state array has seven entries, but only indices 0 to 3 are read or written here.
		return 7;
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
	public void fromArray(double[] array, Vector4 matrix) {
		Vector3 vec = matrix.vector;
		// Narrowing to float can lose precision; x, y and z come from indices 0 to 2 and the
		// scalar from index 3.
		vec.x = (float) array[0];
		vec.y = (float) array[1];
		vec.z = (float) array[2];
		matrix.scalar = (float) array[3];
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
	public void toArray(Vector4 matrix, double[] array) {
		Vector3 vec = matrix.vector;
		array[0] = vec.x;
		array[1] = vec.y;
		array[2] = vec.z;
		array[3] = matrix.scalar;
	}
}
