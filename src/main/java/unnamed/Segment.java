package unnamed;

/**
 * A line segment from a to b.
 */
public class Segment {

	public Point4 a = new Point4();

	public Point4 b = new Point4();
}
