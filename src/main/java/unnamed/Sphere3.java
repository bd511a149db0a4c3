package unnamed;

/**
 * A sphere in 3D with float values: its center and radius.
 */
public class Sphere3 {

	public Point2 center = new Point2();

	public float radius;
}
