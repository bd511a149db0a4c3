package unnamed;

/**
 * A point in 3D with double coordinates.
 */
public class Settings2 extends Vector3D<Settings2> {

	public Settings2() {
	}

	public Settings2(double x, double y, double z) {
		super(x, y, z);
	}

	@Override
	public Settings2 newInstance() {
		return new Settings2();
	}

	/** Distance from the origin. */
	public double norm() {
		return length();
	}
}
