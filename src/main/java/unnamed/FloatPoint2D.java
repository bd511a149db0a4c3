package unnamed;

/**
 * A point in 2D with float coordinates.
 */
public class FloatPoint2D implements java.io.Serializable {

	public float x;

	public float y;

	public FloatPoint2D() {
	}

	public FloatPoint2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(FloatPoint2D src) {
		this.x = src.x;
		this.y = src.y;
	}

	public float distanceTo(FloatPoint2D other) {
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
