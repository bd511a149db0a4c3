package unnamed;

/**
 * A polynomial function of degree 2 for the 2D plane/ (x,y)
 */
public class QuadraticCurve {

  public float ax, bx, cx;
  public float ay, by, cy;

  /**
   * Create a quadratic curve with 0 coefficients.
   */
  public QuadraticCurve() {
  }

  /**
   * Copy constructor.
   */
  public QuadraticCurve(QuadraticCurve s) {
    // s must be non-null; all six coefficients are overwritten.
    copyFrom(s);
  }

  /**
   * Evaluates the curve for the specified "t" value.
   *
   * @param t The "t" value.
   * @return The interpolated point.
   */
  public FloatPoint2D evaluate(float t) {
    FloatPoint2D v = new FloatPoint2D();
    // Only x and y of v are written.
    evaluateInto(t, v);
    return v;
  }

  /**
   * Evaluates the curve for the specified "t" value.
   *
   * @param t The "t" value.
   * @param v The interpolated point.
   */
  public void evaluateInto(float t, FloatPoint2D v) {
    // For example, ax = 1, bx = 0 and cx = 0 give x = 4 at t = 2.
    v.x = ax * t * t + bx * t + cx;
    v.y = ay * t * t + by * t + cy;
  }

  /**
   * Copies the points from the source quadratic curve.
   *
   * @param s A quadratic curve that is the source of the copied values.
   * @return A reference to this quadratic curve.
   */
  public QuadraticCurve copyFrom(QuadraticCurve s) {
    ax = s.ax;
    bx = s.bx;
    cx = s.cx;

    ay = s.ay;
    by = s.by;
    cy = s.cy;
    // Returns this so calls can be chained.
    return this;
  }

  /**
   * Set polynomial coefficients.
   *
   * @param ax t^2 coefficient of x.
   * @param bx t^1 coefficient of x.
   * @param cx t^0 coefficient of x.
   * @param ay t^2 coefficient of y.
   * @param by t^1 coefficient of y.
   * @param cy t^0 coefficient of y.
   */
  public void setCoefficients(float ax, float bx, float cx, float ay, float by, float cy) {
    this.ax = ax;
    this.bx = bx;
    this.cx = cx;

    this.ay = ay;
    this.by = by;
    this.cy = cy;
  }

  /**
   * Resets all coefficients to 0.
   */
  public void reset() {
    // Afterwards evaluate returns (0, 0) for every t.
    setCoefficients(0f, 0f, 0f, 0f, 0f, 0f);
  }
}
