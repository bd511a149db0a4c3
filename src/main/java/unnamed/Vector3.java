package unnamed;

import java.io.Serializable;

/**
 * Base of the 3D float tuples (points and vectors): the x, y and z coordinates.
 */
public abstract class Vector3<T extends Vector3<T>> implements Serializable {

	public float x;

	public float y;

	public float z;

	/** Euclidean distance to the other tuple. */
	public float distance(Vector3<?> other) {
		float dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
