package unnamed;

/**
 * A point in 3D with double coordinates.
 */
public class Settings2 extends Vector3D<Settings2> {

	public Settings2() {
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
