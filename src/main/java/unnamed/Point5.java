package unnamed;

/**
 * A point in 2D with double coordinates.
 */
public class Point5 extends Point23 {

	public Point5() {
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
