/*
 * Maps a 2D point through the inverse of an upper-triangular matrix built from scale, skew and
 * offset parameters, then passes the result to FloatRadialDistortion.undistort with the
 * coefficients and tangential terms held in data and the depth value. setTransform must run before
 * transform, because it fills the matrix terms m00 through m12. Either setValues or setPosition
 * must set data, because transform and copy read it without a null check. setFrom loads both the
 * matrix parameters and the distortion terms from a Link in one call.
 */
package unnamed;

public class Transform2D implements Transformable {
    private float m00;
    private float m02;
    private float m12;
    private float m01;
    private float m11;
    public float skew;
    public float scaleY;
    public float offsetX;
    public float offsetY;
    private float depth;
    public PointData data;
    public float scaleX;

    @Override
    public void transform(float x, float y, FloatPoint2D point) {
        // Example: scaleX 2, scaleY 4, skew 0, offsets 1 and 2 give m00 0.5, m02 -0.5, m11 0.25
        // and m12 -0.5, so the point (3, 6) maps to (1, 1), and 2 * 1 + 1 = 3, 4 * 1 + 2 = 6
        // confirm it.
        point.x = this.m00 * x + this.m01 * y + this.m02;
        point.y = this.m11 * y + this.m12;
        // The point's own fields are the input and point is also the output, so the undistorted
        // result replaces the linear one.
        FloatRadialDistortion.undistort(point.x, point.y, this.data.coefficients, this.data.tangential1, this.data.tangential2, point, this.depth);
    }

    @Override
    public Transform2D copy() {
        Transform2D result = new Transform2D(this.depth);
        result.scaleX = this.scaleX;
        result.scaleY = this.scaleY;
        result.skew = this.skew;
        result.offsetX = this.offsetX;
        result.offsetY = this.offsetY;
        result.m00 = this.m00;
        result.m01 = this.m01;
        result.m02 = this.m02;
        result.m11 = this.m11;
        result.m12 = this.m12;
        // Gives the copy its own PointData, built by the copy constructor, so later in-place
        // coefficient writes on one object leave the other unchanged.
        result.data = new PointData(this.data);
        return result;
    }

    public Transform2D(float depth) {
        // The default is overwritten at once by the argument.
        this.depth = Constants.DEFAULT_DEPTH;
        this.depth = depth;
    }

    public void reset() {
        // Zeroes all ten matrix and parameter fields but leaves depth and data untouched.
        this.skew = this.m12 = this.offsetY = this.offsetX = this.m11 = this.scaleY = this.m02 = this.scaleX = this.m01 = this.m00 = 0.0F;
    }

    /**
     * Writes in place when the coefficient array has exactly two entries; otherwise replaces data
     * with a two-value PointData whose tangential terms are 0.
     */
    public Transform2D setPosition(double x, double y) {
        if (this.data != null && this.data.coefficients.length == 2) {
            this.data.coefficients[0] = (float) x;
            this.data.coefficients[1] = (float) y;
            return this;
        } else {
            this.data = new PointData(new double[]{x, y}, 0.0D, 0.0D);
            return this;
        }
    }

    /**
     * The tangential arguments are used only when a new PointData is built; the in-place path
     * keeps the existing tangential values. A null values array always builds a new PointData.
     */
    public Transform2D setValues(@Nullable2 double[] values, double tangential1, double tangential2) {
        if (this.data != null && values != null && this.data.coefficients.length == values.length) {
            // Reuse the existing array when the size matches
            float[] target = this.data.coefficients;
            for (int index = 0; index < values.length; index++) {
                target[index] = (float) values[index];
            }
            return this;
        }

        this.data = new PointData(values, tangential1, tangential2);
        return this;
    }

    public Transform2D setFrom(Link link) {
        return this.setTransform(link.fx, link.fy, link.skew, link.cx, link.cy).setValues(link.coefficients, link.tangential1, link.tangential2);
    }

    // Stores the parameters and precomputes the inverse of the upper-triangular parameter matrix.
    public Transform2D setTransform(double scaleX, double scaleY, double skew, double offsetX, double offsetY) {
        this.scaleX = (float) scaleX;
        this.scaleY = (float) scaleY;
        this.skew = (float) skew;
        this.offsetX = (float) offsetX;
        this.offsetY = (float) offsetY;
        this.m00 = (float) (1.0D / scaleX);
        double product = scaleX * scaleY;
        this.m01 = (float) (-skew / product);
        // This is -(offsetX * m00 + offsetY * m01) written over the common denominator scaleX *
        // scaleY; a zero scale makes these terms infinite or NaN.
        this.m02 = (float) ((skew * offsetY - offsetX * scaleY) / product);
        this.m11 = (float) (1.0D / scaleY);
        this.m12 = (float) (-offsetY / scaleY);
        return this;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public Transform2D() {
        this.depth = Constants.DEFAULT_DEPTH;
    }
}
