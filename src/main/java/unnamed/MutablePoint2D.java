/*
 * A Point2D whose x and y are public fields, set by constructor, setter or direct assignment; the
 * no-argument constructor leaves both 0.0.
 */
package unnamed;

public class MutablePoint2D implements Point2D {
    public double x;
    public double y;

    public MutablePoint2D() { }

    public MutablePoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getY() {
        return this.y;
    }

    public double getX() {
        return this.x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setX(double x) {
        this.x = x;
    }
}
