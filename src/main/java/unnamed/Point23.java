package unnamed;

/**
 * Base of the 2D double-valued tuples (points and vectors): the x and y coordinates.
 */
public abstract class Point23 implements java.io.Serializable {

	public double x;

	public double y;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setTo(Point23 src) {
		set(src.x, src.y);
	}

	public void copyFrom(Point23 src) {
		setTo(src);
	}

	public void reset() {
		set(0, 0);
	}

	/** Squared Euclidean distance to the other tuple. */
	public double distanceSq(Point23 other) {
		double dx = x - other.x, dy = y - other.y;
		return dx * dx + dy * dy;
	}

	/** Squared Euclidean distance to the point (x, y). */
	public double distanceSq(double x, double y) {
		double dx = this.x - x, dy = this.y - y;
		return dx * dx + dy * dy;
	}

	/** Euclidean distance to the other tuple. */
	public double distance(Point23 other) {
		return Math.sqrt(distanceSq(other));
	}
}
