package unnamed;

/**
 * Finds the point of an ellipse closest to a given point, by Newton's method on the ellipse's angle
 * parameter t, where the ellipse's points are center + R(angle) (a cos t, b sin t).
 */
public class CurveFitter {

	private final float tolerance;
	private final int maxIterations;
	private EllipseRotated ellipse;
	private final FloatPoint2D point = new FloatPoint2D();

	/**
	 * @param tolerance iteration stops when the optimality condition is within this
	 * @param maxIterations at most this many Newton steps
	 */
	public CurveFitter(float tolerance, int maxIterations) {
		this.tolerance = tolerance;
		this.maxIterations = maxIterations;
	}

	public void setEllipse(EllipseRotated ellipse) {
		this.ellipse = ellipse;
	}

	/** The point whose closest ellipse point is wanted. */
	public void setDirection(FloatPoint2D point) {
		this.point.set(point);
	}

	/** The point of the ellipse closest to the given point. */
	public FloatPoint2D fit() {
		float ce = (float) Math.cos(ellipse.angle), se = (float) Math.sin(ellipse.angle);
		float a = ellipse.majorAxis, b = ellipse.minorAxis;
		// the point in the ellipse's frame
		float dx = point.x - ellipse.center.x, dy = point.y - ellipse.center.y;
		float x = ce * dx + se * dy;
		float y = -se * dx + ce * dy;

		double t = Math.atan2(a * y, b * x);
		double ab = (double) a * a - (double) b * b;
		for (int i = 0; i < maxIterations; i++) {
			double c = Math.cos(t), s = Math.sin(t);
			// derivative of half the squared distance with respect to t
			double f = ab * c * s - x * a * s + y * b * c;
			if (Math.abs(f) < tolerance)
				break;
			double df = ab * (c * c - s * s) - x * a * c - y * b * s;
			if (df == 0)
				break;
			t -= f / df;
		}
		float ex = (float) (a * Math.cos(t)), ey = (float) (b * Math.sin(t));
		return new FloatPoint2D(ellipse.center.x + ce * ex - se * ey, ellipse.center.y + se * ex + ce * ey);
	}
}
