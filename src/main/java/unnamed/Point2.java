package unnamed;

/**
 * A point in 3D with float coordinates.
 */
public class Point2 extends Vector3<Point2> {

	public Point2() {
	}

	public Point2(float x, float y, float z) {
		set(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Point2 src) {
		set(src.x, src.y, src.z);
	}

	public void reset() {
		set(0, 0, 0);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point2))
			return false;
		Point2 that = (Point2) obj;
		return Float.compare(x, that.x) == 0 && Float.compare(y, that.y) == 0 && Float.compare(z, that.z) == 0;
	}

	@Override
	public int hashCode() {
		return (Float.hashCode(x) * 31 + Float.hashCode(y)) * 31 + Float.hashCode(z);
	}

	@Override
	public String toString() {
		return "Point2(" + x + ", " + y + ", " + z + ")";
	}
}
