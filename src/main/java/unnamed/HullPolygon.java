package unnamed;

/**
 * A polygon in 2D with float coordinates: its vertexes in order.
 */
public class HullPolygon {

	public final ObjectPool<FloatPoint2D> vertexes = new ObjectPool<>(FloatPoint2D::new);
}
