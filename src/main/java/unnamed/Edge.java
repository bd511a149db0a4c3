package unnamed;

/**
 * An observation of a point in space: its 3D location and where it is seen in the image (normalized image
 * coordinates).
 */
public class Edge {

	public DoublePoint3D target = new DoublePoint3D();

	public DoublePoint2D point = new DoublePoint2D();

	public Edge copy() {
		Edge e = new Edge();
		e.target.set(target.x, target.y, target.z);
		e.point.setTo(point);
		return e;
	}
}
