package unnamed;

/**
 * One point seen in several views: its pixel in each.
 */
public class Cell {

	private final DoublePoint2D[] points;

	public Cell(int views) {
		points = new DoublePoint2D[views];
		for (int i = 0; i < views; i++)
			points[i] = new DoublePoint2D();
	}

	/** The pixel in view {@code view} */
	public DoublePoint2D get(int view) {
		return points[view];
	}
}
