package unnamed;

/**
 * A point in 2D with float coordinates.
 */
public class Point4 implements java.io.Serializable {

	public float x;

	public float y;

	public Point4() {
	}

	public Point4(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Point4 src) {
		this.x = src.x;
		this.y = src.y;
	}

	public float distanceTo(Point4 other) {
		float dx = other.x - x;
		float dy = other.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public void reset() {
		this.x = 0;
		this.y = 0;
	}

	@Override
	public String toString() {
		return "Point4(" + x + ", " + y + ")";
	}
}
