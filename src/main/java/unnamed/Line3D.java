package unnamed;

/**
 * A line in 3D given by a point on it and its direction: the points point + t direction.
 */
public class Line3D {

	public Settings2 point = new Settings2();

	public Settings2 direction = new Settings2();
}
