package unnamed;

/**
 * A line segment in 2D between two points.
 */
public class LineSegment {
	public Point5 start = new Point5();
	public Point5 end = new Point5();
}
