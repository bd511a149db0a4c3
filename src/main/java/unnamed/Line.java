package unnamed;

/**
 * A line through a point (origin) along a direction (slope): the points origin + u slope.
 */
public class Line {

	public FloatPoint2D origin = new FloatPoint2D();

	public FloatPoint2D slope = new FloatPoint2D();
}
