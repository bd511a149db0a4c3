package unnamed;

/**
 * One point seen in several views: its pixel in each.
 */
public class Cell {

	private final Point5[] points;

	public Cell(int views) {
		points = new Point5[views];
		for (int i = 0; i < views; i++)
			points[i] = new Point5();
	}

	/** The pixel in view {@code view} */
	public Point5 get(int view) {
		return points[view];
	}
}
