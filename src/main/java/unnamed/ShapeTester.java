package unnamed;

/**
 * Collision test on three points plus x, y, z coordinates.
 */
public interface ShapeTester {
   ObjectPool<Vector3d> getCandidates();

   boolean collides(Point5 first, Point5 second, Point5 third, double x, double y, double z);
}
