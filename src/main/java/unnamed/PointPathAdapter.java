/*
 * Samples a 2D path at a time and returns the point as the unit-length direction of its
 * homogeneous form (x, y, 1). derive produces an independent adapter over a copy of the path.
 */
package unnamed;

public class PointPathAdapter implements GeometryNode {
    Path2 transform;
    /**
     * Scratch point reused on every draw call.
     */
    DoublePoint2D point = new DoublePoint2D();

    public PointPathAdapter( Path2 transform ) {
        this.transform = transform;
    }

    @Override
    public void draw( double time, double dt, DoublePoint3D renderer ) {
        transform.compute( time , dt , point );

        renderer.set( point.x , point.y , 1.0D );

        // The z component is 1, so the norm is at least 1 and the division is never by zero. For
        // example, (3, 0) becomes (3, 0, 1) / sqrt(10).
        renderer.scaleInPlace( 1 / renderer.norm() );
    }

    @Override
    public GeometryNode derive() {
        return new PointPathAdapter( transform.copy() );
    }
}
