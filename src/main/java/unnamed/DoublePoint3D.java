package unnamed;

/**
 * A point in 3D with double coordinates.
 */
public class DoublePoint3D extends Vector3D<DoublePoint3D> {

	public DoublePoint3D() {
	}

	@Override
	public DoublePoint3D newInstance() {
		return new DoublePoint3D();
	}

	/** Distance from the origin. */
	public double norm() {
		return length();
	}
}
