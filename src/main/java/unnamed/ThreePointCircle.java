package unnamed;

/**
 * Circle determinations based on three points.
 */
public class ThreePointCircle {

    /**
     * Computes the circle through three points.
     * @param a a {@link unnamed.DoublePoint2D} object
     * @param b a {@link unnamed.DoublePoint2D} object
     * @param c a {@link unnamed.DoublePoint2D} object
     * @param circle receives the center and radius
     * @return false if the points are collinear, true otherwise
     */
    public static boolean circumcircle(DoublePoint2D a, DoublePoint2D b, DoublePoint2D c, Circle2 circle) {
        // The center lies on the perpendicular bisectors of ab and bc; (u1,u2) and (u3,u4) are
        // their midpoints.
        double u1 = (a.x + b.x) / 2.0;
        double u2 = (a.y + b.y) / 2.0;
        double u3 = (b.x + c.x) / 2.0;
        double u4 = (b.y + c.y) / 2.0;
        double dxAb = a.x - b.x;
        double dyBa = b.y - a.y;
        double dxCb = c.x - b.x;
        double dyBc = b.y - c.y;
        // Cross product of the two edge vectors; it is exactly zero only for collinear or
        // coinciding points, so nearly collinear points give a very large radius.
        double denom = dxAb * dyBc - dxCb * dyBa;
        if (denom == 0.0) {
            return false;
        }
        // t moves along the bisector of bc from its midpoint. Example a=(0,0), b=(2,0), c=(0,2):
        // denom=4, t=0, center=(1,1), radius=sqrt(2).
        double t = (-dxAb * (u3 - u1) + dyBa * (u4 - u2)) / denom;
        circle.center.x = u3 + dyBc * t;
        circle.center.y = u4 + dxCb * t;
        circle.radius = circle.center.distance(a);
        return true;
    }

    /**
     * Computes the squared radius of the circle through three points.
     * @param a a {@link unnamed.DoublePoint2D} object
     * @param b a {@link unnamed.DoublePoint2D} object
     * @param c a {@link unnamed.DoublePoint2D} object
     * @return the squared radius, or NaN if the points are collinear
     */
    public static double circleRadiusSquared(DoublePoint2D a, DoublePoint2D b, DoublePoint2D c) {
        double x1 = a.x;
        double x2 = b.x;
        double x3 = c.x;

        double y1 = a.y;
        double y2 = b.y;
        double y3 = c.y;

        double uab = (y1 + y2) / 2.0;
        double ubi = (x2 + x3) / 2.0;
        double uac = (x1 + x2) / 2.0;
        double bui = (y2 + y3) / 2.0;

        double dx12 = x1 - x2;
        double dy21 = y2 - y1;
        double dx32 = x3 - x2;
        double dy23 = y2 - y3;

        double del = dx12 * dy23 - dx32 * dy21;
        if (del == 0.0) {
            return Double.NaN;
        }
        // Same construction as circumcircle, returning the squared distance from the center to a
        // without a square root; the example above gives 2.
        double t = (-dx12 * (ubi - uac) + dy21 * (bui - uab)) / del;
        double sub = ubi + dy23 * t - x1;
        double bud = bui + dx32 * t - y1;

        double result = sub * sub + bud * bud;
        return result;
    }

    /**
     * Computes the power of a point with respect to a circle.
     * @param px a double
     * @param py a double
     * @param circle a {@link unnamed.Circle2} object
     * @return double
     */
    public static double pointPower(double px, double py, Circle2 circle) {
        // Negative inside the circle, zero on it, positive outside.
        double dx = px - circle.center.x;
        double dy = py - circle.center.y;
        return dx * dx + dy * dy - circle.radius * circle.radius;
    }
}
