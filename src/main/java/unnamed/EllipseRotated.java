/*
 * Holds a rotated ellipse as a center point plus major axis, minor axis and angle, all mutable and
 * serializable. Each instance creates its own FloatPoint2D, and the constructors and setters write
 * into it through FloatPoint2D.set instead of replacing the field.
 */
package unnamed;

import java.io.Serializable;

public class EllipseRotated implements Serializable {
    public FloatPoint2D center;

    public float majorAxis;
    public float minorAxis;
    public float angle;

    public EllipseRotated() {
        this.center = new FloatPoint2D();
    }

    public EllipseRotated(float centerX, float centerY, float a, float b, float angle) {
        this.center = new FloatPoint2D();
        setAll(centerX, centerY, a, b, angle);
    }

    public EllipseRotated(EllipseRotated ellipse) {
        // Passes the source's center to the constructor below, which builds a new point and sets
        // it from that center.
        this(ellipse.center, ellipse.getMajorAxis(), ellipse.getMinorAxis(), ellipse.getAngle());
    }

    public EllipseRotated(FloatPoint2D center, float a, float b, float angle) {
        this.center = new FloatPoint2D();
        this.center.set(center);
        this.majorAxis = a;
        this.minorAxis = b;
        this.angle = angle;
    }

    public void reset() {
        this.center.reset();
        this.majorAxis = this.minorAxis = this.angle = 0.0F;
    }

    public float getMajorAxis() {
        return this.majorAxis;
    }

    public float getMinorAxis() {
        return this.minorAxis;
    }

    /**
     * Returns the field itself, so changing the returned point changes this ellipse.
     */
    public FloatPoint2D getCenter() {
        return this.center;
    }

    public float getAngle() {
        return this.angle;
    }

    public void setMajorAxis(float a) {
        this.majorAxis = a;
    }

    public void setMinorAxis(float b) {
        this.minorAxis = b;
    }

    public void setCenter(FloatPoint2D center) {
        this.center.set(center);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Returns this so calls can be chained.
     */
    public EllipseRotated setAll(float x0, float y0, float majorAxis, float minorAxis, float angle) {
        this.center.set(x0, y0);
        this.majorAxis = majorAxis;
        this.minorAxis = minorAxis;
        this.angle = angle;
        return this;
    }

    public EllipseRotated set(EllipseRotated ellipse) {
        this.center.set(ellipse.center);
        this.majorAxis = ellipse.majorAxis;
        this.minorAxis = ellipse.minorAxis;
        this.angle = ellipse.angle;
        return this;
    }

    @Override
    public String toString() {
        return "EllipseRotated_F32{center=" + this.center + "" + this.majorAxis + "" + this.minorAxis + "" + this.angle + "}";
    }
}
