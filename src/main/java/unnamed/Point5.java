package unnamed;

/**
 * A point in 2D with double coordinates.
 */
public class Point5 extends Point23 {

	public Point5() {
	}

	public Point5(double x, double y) {
		set(x, y);
	}

	public Point5(Point23 src) {
		setTo(src);
	}
}
