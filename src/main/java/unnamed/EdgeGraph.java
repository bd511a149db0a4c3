package unnamed;

/**
 * A wire frame: points in 3D and edges, each edge a path through some of them. The edges' vertex
 * indices follow one another in {@code edgeIndices}; edge i runs from {@code edgeStarts[i]} up to
 * (not including) {@code edgeStarts[i + 1]}, so {@code edgeStarts} begins with 0.
 */
public class EdgeGraph {

	public final Vertices vertices = new Vertices();

	public final IntList edgeIndices = new IntList();

	public final IntList edgeStarts = new IntList();

	public EdgeGraph() {
		reset();
	}

	/** Removes all vertices and edges. */
	public void reset() {
		vertices.points.reset();
		edgeIndices.reset();
		edgeStarts.reset();
		edgeStarts.add(0);
	}

	/** The graph's vertices. */
	public static class Vertices {
		final ObjectPool<DoublePoint3D> points = new ObjectPool<>(DoublePoint3D::new);

		public void append(double x, double y, double z) {
			points.grow().set(x, y, z);
		}

		public int size() {
			return points.size();
		}

		public DoublePoint3D get(int index) {
			return points.get(index);
		}
	}
}
