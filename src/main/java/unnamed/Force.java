package unnamed;

/**
 * A vector in 3D with double components (a direction, velocity, acceleration or rotation axis).
 */
public class Force extends Vector3D<Force> {

	public Force() {
	}

	public Force(double x, double y, double z) {
		super(x, y, z);
	}

	@Override
	public Force newInstance() {
		return new Force();
	}

	/** Scales this vector to unit length. */
	public void normalize() {
		divideInPlace(length());
	}
}
