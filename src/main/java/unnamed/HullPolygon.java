package unnamed;

/**
 * A polygon in 2D with float coordinates: its vertexes in order.
 */
public class HullPolygon {

	public final ObjectPool<Point4> vertexes = new ObjectPool<>(Point4::new);
}
