package unnamed;

public class GeometryUtil {
	/**
	 * A new fitter is built on every call, so no fitting state carries over between calls.
	 */
	public static Point4 fitPath(EllipseRotated ellipse, Point4 direction) {
		CurveFitter cfit = new CurveFitter(CurveType.CUBIC, 30);
		cfit.setEllipse(ellipse);
		cfit.setDirection(direction);

		Point4 p1 = cfit.fit();

		return p1;
	}

	// closest point to rt on the line a*x + b*y + c = 0
	public static Point4 inverseTransform(LineCoefficients line, Point4 rt, @Nullable2 Point4 lt) {
		if (lt == null) lt = new Point4();

		float denom = line.a * line.a + line.b * line.b;

		lt.y = (line.a * line.a * rt.y - line.a * line.b * rt.x - line.b * line.c) / denom;
		lt.x = (line.b * line.b * rt.x - line.a * line.b * rt.y - line.a * line.c) / denom;

		return lt;
	}

	public static Point4 pointOnLine(Line line, Point4 direction, @Nullable2 Point4 out) {
		if (out == null) out = new Point4();

		// out is the perpendicular foot of direction on the line.
		float u = lineParameter(line, direction);

		out.x = line.origin.x + u * line.slope.x;
		out.y = line.origin.y + u * line.slope.y;

		return out;
	}

	public static Point4 closestPointOnSegment(Segment segment, Point4 p, @Nullable2 Point4 out) {
		if (out == null) out = new Point4();

		float dx = segment.b.x - segment.a.x;
		float dy = segment.b.y - segment.a.y;

		// A zero-length segment gives 0/0 = NaN. Both comparisons below are then false, so t stays
		// NaN.
		float t = (dx * (p.x - segment.a.x) + dy * (p.y - segment.a.y)) / (dx * dx + dy * dy);

		// Clamping keeps the result between a and b. Example: a=(0,0), b=(10,0), p=(15,4) gives
		// t=1.5, clamped to 1, so the result is (10,0).
		if (t < 0) t = 0;
		else if (t > 1) t = 1;

		out.x = segment.a.x + t * dx;
		out.y = segment.a.y + t * dy;

		return out;
	}

	/**
	 * Returns u such that origin + u*slope is the projection. A zero slope divides by zero.
	 */
	public static float projectParameter(Line line, float x, float y) {
		float num = line.slope.x * (x - line.origin.x) +
				line.slope.y * (y - line.origin.y);

		return num / (line.slope.x * line.slope.x + line.slope.y * line.slope.y);
	}

	/**
	 * Equals s times projectParameter. Example: s=2 doubles the parameter.
	 */
	public static float projectParameterScaled(Line line, float x, float y, float s) {
		float ux = line.slope.x / s, uy = line.slope.y / s;

		return (ux * (x - line.origin.x) + uy * (y - line.origin.y)) / (ux * ux + uy * uy);
	}

	public static float lineParameter(Line line, Point4 v) {
		float num = line.slope.x * (v.x - line.origin.x) +
				line.slope.y * (v.y - line.origin.y);

		return num / (line.slope.x * line.slope.x + line.slope.y * line.slope.y);
	}

	public static float scaledLineParameter(Line line, Point4 v, float s) {
		float ux = line.slope.x / s, uy = line.slope.y / s;

		return (ux * (v.x - line.origin.x) + uy * (v.y - line.origin.y)) / (ux * ux + uy * uy);
	}
}
