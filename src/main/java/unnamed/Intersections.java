package unnamed;

/**
 * Where lines and line segments in 2D cross.
 */
public class Intersections {

	/**
	 * Where the line through a0 and a1 crosses the line through b0 and b1, written into out; null when the lines
	 * are parallel.
	 */
	public static DoublePoint2D intersectLines(DoublePoint2D a0, DoublePoint2D a1, DoublePoint2D b0, DoublePoint2D b1, DoublePoint2D out) {
		double ax = a1.x - a0.x, ay = a1.y - a0.y;
		double bx = b1.x - b0.x, by = b1.y - b0.y;
		double denom = ax * by - ay * bx;
		if (denom == 0)
			return null;
		double t = ((b0.x - a0.x) * by - (b0.y - a0.y) * bx) / denom;
		out.set(a0.x + t * ax, a0.y + t * ay);
		return out;
	}

	/**
	 * Where two segments cross, written into out; null when they do not cross or are parallel.
	 */
	public static DoublePoint2D intersectSegments(LineSegment a, LineSegment b, DoublePoint2D out) {
		double ax = a.end.x - a.start.x, ay = a.end.y - a.start.y;
		double bx = b.end.x - b.start.x, by = b.end.y - b.start.y;
		double denom = ax * by - ay * bx;
		if (denom == 0)
			return null;
		double dx = b.start.x - a.start.x, dy = b.start.y - a.start.y;
		double t = (dx * by - dy * bx) / denom;
		double u = (dx * ay - dy * ax) / denom;
		if (t < 0 || t > 1 || u < 0 || u > 1)
			return null;
		out.set(a.start.x + t * ax, a.start.y + t * ay);
		return out;
	}
}
