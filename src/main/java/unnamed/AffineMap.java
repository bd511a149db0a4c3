/*
 * Holds a 2x3 affine map whose lower-left term is fixed at zero, so five floats are enough.
 * setFromDoubles fills them with the inverse of the map given by scale, skew and translation, and
 * transform applies them to a point.
 */
package unnamed;

public class AffineMap implements Transformable {

    public AffineMap() {
    }

    public AffineMap(AffineMap original) {
        this.m00 = original.m00;
        this.m01 = original.m01;
        this.m02 = original.m02;
        this.m11 = original.m11;
        this.m12 = original.m12;
    }

    @Override
    public void transform(float x, float y, FloatPoint2D dst) {
        // The y output has no x term because the lower-left matrix entry is always zero.
        dst.x = m00 * x + m01 * y + m02;
        dst.y = m11 * y + m12;
    }

    @Override
    public AffineMap copy() {
        return new AffineMap(this);
    }

    /**
     * Set this AffineMap from given double values.
     */
    public AffineMap setFromDoubles(double sx, double sy, double skewX, double tx, double ty) {
        // Stores the inverse of [[sx, skewX, tx], [0, sy, ty]]. For example sx=2, sy=4, skewX=0,
        // tx=6, ty=8 gives m00=0.5, m02=-3, m11=0.25, m12=-2, so the point (6, 8) maps to (0, 0).
        m00 = (float)(1.0 / sx);
        double det = sx * sy;
        m01 = (float)(-skewX / det);
        m02 = (float)((skewX * ty - tx * sy) / det);
        m11 = (float)(1.0 / sy);
        m12 = (float)(-ty / sy);
        return this;
    }

    /**
     * Initialize view transform matrix from ViewParams
     */
    public AffineMap setFromParams(ViewParams params) {
        return setFromDoubles(params.scaleX, params.scaleY, params.skewX,
            params.transX, params.transY);
    }

    public float m00, m01, m02;
    public float m11, m12;
}
