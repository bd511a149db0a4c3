package unnamed;

/**
 * A quaternion x i + y j + z k + w, e.g. a rotation when of unit length.
 */
public class Quaternion {

	public double x, y, z, w;

	/** Copies the other quaternion into this one. */
	public void set(Quaternion other) {
		x = other.x;
		y = other.y;
		z = other.z;
		w = other.w;
	}
}
