package unnamed;

/**
 * A point in 2D with float coordinates.
 */
public class Point4 {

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

	@Override
	public String toString() {
		return "Point4(" + x + ", " + y + ")";
	}
}
