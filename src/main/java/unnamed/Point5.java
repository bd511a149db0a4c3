package unnamed;

/**
 * A point in 2D with double coordinates.
 */
public class Point5 extends Point23 {

	public Point5() {
	}

}
