package unnamed;

/**
 * A point in 2D with double coordinates.
 */
public class Point5 extends Point23 {

	public Point5() {
	}

	/** A new point at the same coordinates. */
	public Point5 copy() {
		Point5 out = new Point5();
		out.set(x, y);
		return out;
	}

	/** Squared distance from the origin. */
	public double normSq() {
		return x * x + y * y;
	}

	/** Multiplies both coordinates by the factor. */
	public void scale(double factor) {
		x *= factor;
		y *= factor;
	}
}
