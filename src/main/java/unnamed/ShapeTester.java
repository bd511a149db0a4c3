/*
 * Declares a collision test over three 2D points and a 3D coordinate, plus a pool of candidate
 * vectors.
 */
package unnamed;

public interface ShapeTester {
   ObjectPool<Vector3d> getCandidates();

   boolean collides(DoublePoint2D first, DoublePoint2D second, DoublePoint2D third, double x, double y, double z);
}
