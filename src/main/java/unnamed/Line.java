package unnamed;

/**
 * A line through a point (origin) along a direction (slope): the points origin + u slope.
 */
public class Line {

	public Point4 origin = new Point4();

	public Point4 slope = new Point4();
}
