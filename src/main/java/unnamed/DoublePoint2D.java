package unnamed;

/**
 * A point in 2D with double coordinates.
 */
public class DoublePoint2D extends Point23 {

	public DoublePoint2D() {
	}

	/** A new point at the same coordinates. */
	public DoublePoint2D copy() {
		DoublePoint2D out = new DoublePoint2D();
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
