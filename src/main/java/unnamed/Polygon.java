package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon in 2D: its vertices in order, the last joined to the first.
 */
public class Polygon {

	public final List<DoublePoint2D> vertices = new ArrayList<>();

	public int size() {
		return vertices.size();
	}

	public DoublePoint2D getPoint(int index) {
		return vertices.get(index);
	}
}
