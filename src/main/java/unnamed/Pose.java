package unnamed;

/**
 * An ellipse in the plane, in double precision: its centre, its radii along its own x and y axes and the heading
 * (radians) of its x axis. (The float twin is {@link EllipseRotated}.)
 */
public class Pose {
    public final DoublePoint2D center = new DoublePoint2D();
    public double radiusX;
    public double radiusY;
    public double heading;
}
