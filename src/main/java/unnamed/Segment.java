package unnamed;

/**
 * A line segment from a to b.
 */
public class Segment {

	public FloatPoint2D a = new FloatPoint2D();

	public FloatPoint2D b = new FloatPoint2D();
}
