package unnamed;

/**
 * Finds the four lines tangent to two separate ellipses. A line tangent to the first ellipse at angle t
 * touches the second when its distance from the second's center, measured in the frame where the second is
 * the unit circle, is 1; the angles where that holds are bracketed by sampling t around the ellipse and then
 * refined by bisection.
 */
public class IntersectionSolver {

	private static final int SAMPLES = 360;

	private final float tolerance;
	private final int maxIterations;

	/**
	 * @param tolerance bisection stops when the bracket is narrower than this (radians)
	 * @param maxIterations at most this many bisection steps per line
	 */
	public IntersectionSolver(float tolerance, int maxIterations) {
		this.tolerance = tolerance;
		this.maxIterations = maxIterations;
	}

	/**
	 * Finds the tangent lines. The i-th line touches the first ellipse at pointsA[i] and the second at
	 * pointsB[i].
	 *
	 * @return true if all four lines were found (the ellipses lie apart)
	 */
	public boolean solve(EllipseRotated a, EllipseRotated b,
						 FloatPoint2D a0, FloatPoint2D a1, FloatPoint2D a2, FloatPoint2D a3,
						 FloatPoint2D b0, FloatPoint2D b1, FloatPoint2D b2, FloatPoint2D b3) {
		FloatPoint2D[] onA = {a0, a1, a2, a3};
		FloatPoint2D[] onB = {b0, b1, b2, b3};
		int found = 0;
		double step = 2 * Math.PI / SAMPLES;
		double previous = residual(a, b, 0);
		for (int i = 1; i <= SAMPLES && found < 4; i++) {
			double t1 = i * step;
			double current = residual(a, b, t1);
			if (previous == 0 || previous * current < 0) {
				double lo = t1 - step, hi = t1, flo = previous;
				for (int k = 0; k < maxIterations && hi - lo > tolerance; k++) {
					double mid = (lo + hi) / 2, fm = residual(a, b, mid);
					if (flo * fm <= 0) {
						hi = mid;
					} else {
						lo = mid;
						flo = fm;
					}
				}
				double t = (lo + hi) / 2;
				EllipseMath.pointOnEllipse((float) t, a, onA[found]);
				touchPoint(a, b, t, onB[found]);
				found++;
			}
			previous = current;
		}
		return found == 4;
	}

	/** Distance minus 1 of the tangent line of a at t from b's center, in b's unit-circle frame. */
	private static double residual(EllipseRotated a, EllipseRotated b, double t) {
		double[] line = tangentInB(a, b, t);
		return Math.abs(line[2]) / Math.hypot(line[0], line[1]) - 1;
	}

	/** The tangent line of a at t as n.x x + n.y y = c in b's unit-circle frame: {n.x, n.y, c}. */
	private static double[] tangentInB(EllipseRotated a, EllipseRotated b, double t) {
		double ca = Math.cos(a.angle), sa = Math.sin(a.angle);
		double lx = a.majorAxis * Math.cos(t), ly = a.minorAxis * Math.sin(t);
		double px = a.center.x + lx * ca - ly * sa, py = a.center.y + lx * sa + ly * ca;
		double tx = -a.majorAxis * Math.sin(t), ty = a.minorAxis * Math.cos(t);
		double dx = tx * ca - ty * sa, dy = tx * sa + ty * ca;
		// into b's frame, scaled so that b is the unit circle
		double cb = Math.cos(b.angle), sb = Math.sin(b.angle);
		double qx = px - b.center.x, qy = py - b.center.y;
		double ux = (cb * qx + sb * qy) / b.majorAxis, uy = (-sb * qx + cb * qy) / b.minorAxis;
		double vx = (cb * dx + sb * dy) / b.majorAxis, vy = (-sb * dx + cb * dy) / b.minorAxis;
		// normal of the direction, and the line's offset
		double nx = -vy, ny = vx;
		return new double[]{nx, ny, nx * ux + ny * uy};
	}

	/** Where the tangent line of a at t touches b (the foot of the perpendicular in b's unit-circle frame). */
	private static void touchPoint(EllipseRotated a, EllipseRotated b, double t, FloatPoint2D out) {
		double[] line = tangentInB(a, b, t);
		double n2 = line[0] * line[0] + line[1] * line[1];
		double fx = line[0] * line[2] / n2, fy = line[1] * line[2] / n2;
		double lx = fx * b.majorAxis, ly = fy * b.minorAxis;
		double cb = Math.cos(b.angle), sb = Math.sin(b.angle);
		out.x = (float) (b.center.x + lx * cb - ly * sb);
		out.y = (float) (b.center.y + lx * sb + ly * cb);
	}
}
