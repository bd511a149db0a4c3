package unnamed;

/**
 * A polygon in 2D: its vertexes in order, double coordinates.
 */
public class Attribute3 {

	public final ObjectPool<DoublePoint2D> vertexes = new ObjectPool<>(DoublePoint2D::new, p -> p.set(0, 0));

	public Attribute3() {
	}

	/** A polygon of {@code numVertexes} vertexes, all at the origin. */
	public Attribute3(int numVertexes) {
		vertexes.resize(numVertexes);
	}

	public int size() {
		return vertexes.size();
	}

	public DoublePoint2D get(int index) {
		return vertexes.get(index);
	}

	/** Copies the other polygon's vertexes into this one. */
	public void set(Attribute3 other) {
		vertexes.resize(other.size());
		for (int i = 0; i < other.size(); i++)
			vertexes.get(i).setTo(other.get(i));
	}

	/** Length of the side from vertex {@code index} to the next one (the last one's side closes the polygon). */
	public double getSideLength(int index) {
		return get(index).distance(get((index + 1) % size()));
	}
}
