package unnamed;

/**
 * A line in 3D given by a point on it and its direction: the points point + t direction.
 */
public class Line3D {

	public DoublePoint3D point = new DoublePoint3D();

	public DoublePoint3D direction = new DoublePoint3D();
}
