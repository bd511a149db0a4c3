package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon in 2D: its vertices in order, the last joined to the first.
 */
public class Polygon {

	public final List<Point5> vertices = new ArrayList<>();

	public int size() {
		return vertices.size();
	}

	public Point5 getPoint(int index) {
		return vertices.get(index);
	}
}
