package unnamed;

/**
 * Bounds of 2D shapes.
 */
public class ShapeBounds {

	/** Grows the box so that it holds every vertex of the polygon. */
	public static void extendBounds(Polygon polygon, BoundingBox2 box) {
		for (int i = 0; i < polygon.size(); i++) {
			DoublePoint2D p = polygon.getPoint(i);
			box.min.x = Math.min(box.min.x, p.x);
			box.min.y = Math.min(box.min.y, p.y);
			box.max.x = Math.max(box.max.x, p.x);
			box.max.y = Math.max(box.max.y, p.y);
		}
	}

	/** The centre of the quadrilateral: the mean of its four corners. */
	public static void center(Quadrilateral quad, DoublePoint2D out) {
		out.x = (quad.a.x + quad.b.x + quad.c.x + quad.d.x) / 4;
		out.y = (quad.a.y + quad.b.y + quad.c.y + quad.d.y) / 4;
	}
}
