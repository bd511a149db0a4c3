package unnamed;

/**
 * A line segment in 2D between two points.
 */
public class LineSegment {
	public DoublePoint2D start = new DoublePoint2D();
	public DoublePoint2D end = new DoublePoint2D();
}
