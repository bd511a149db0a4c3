package unnamed;

/**
 * A mesh of polygons: the vertices ({@link #points}), each polygon's vertex indices one after another
 * ({@link #index}) and, for each polygon, the position in {@link #index} where it ends ({@link #triangles}).
 */
public class MeshNodes {
    public final ObjectPool<DoublePoint3D> points = new ObjectPool<>(DoublePoint3D::new, DoublePoint3D::reset);
    public final IntList index = new IntList();
    public final IntList triangles = new IntList();

    /** Removes all vertices and polygons. */
    public void clear() {
        points.reset();
        index.reset();
        triangles.reset();
    }
}
