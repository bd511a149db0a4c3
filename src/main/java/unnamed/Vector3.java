package unnamed;

import java.io.Serializable;

/**
 * Base of the 3D float tuples (points and vectors): the x, y and z coordinates.
 */
public abstract class Vector3<T extends Vector3<T>> implements Serializable {

	public float x;

	public float y;

	public float z;
}
