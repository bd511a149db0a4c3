package unnamed;

/**
 * Circle in 2D: its center and radius.
 */
public class Circle {

	public Point4 center = new Point4();

	public float radius;
}
