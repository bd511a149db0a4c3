/*
 * Static 2-D geometry helpers: an ellipse-and-direction curve fit, perpendicular projection of a
 * point onto an a*x + b*y + c = 0 line or onto a Line given as origin + u * slope, and the nearest
 * point on a segment. Methods with an out argument fill it and return it, allocating a new point
 * when it is null.
 */
package unnamed;

public class GeometryUtil {
	public static FloatPoint2D fitPath(EllipseRotated ellipse, FloatPoint2D direction) {
		CurveFitter cfit = new CurveFitter(CurveType.CUBIC, 30);
		cfit.setEllipse(ellipse);
		cfit.setDirection(direction);

		FloatPoint2D p1 = cfit.fit();

		return p1;
	}

	// closest point to rt on the line a*x + b*y + c = 0
	public static FloatPoint2D inverseTransform(LineCoefficients line, FloatPoint2D rt, @Nullable2 FloatPoint2D lt) {
		if (lt == null) lt = new FloatPoint2D();

		// a and b must not both be zero; for example a=1, b=0, c=-1 (the line x = 1) with rt = (5,
		// 3) gives (1, 3).
		float denom = line.a * line.a + line.b * line.b;

		lt.y = (line.a * line.a * rt.y - line.a * line.b * rt.x - line.b * line.c) / denom;
		lt.x = (line.b * line.b * rt.x - line.a * line.b * rt.y - line.a * line.c) / denom;

		return lt;
	}

	public static FloatPoint2D pointOnLine(Line line, FloatPoint2D direction, @Nullable2 FloatPoint2D out) {
		if (out == null) out = new FloatPoint2D();

		float u = lineParameter(line, direction);

		out.x = line.origin.x + u * line.slope.x;
		out.y = line.origin.y + u * line.slope.y;

		return out;
	}

	public static FloatPoint2D closestPointOnSegment(Segment segment, FloatPoint2D p, @Nullable2 FloatPoint2D out) {
		if (out == null) out = new FloatPoint2D();

		float dx = segment.b.x - segment.a.x;
		float dy = segment.b.y - segment.a.y;

		// Clamping t to [0, 1] keeps the result on the segment: a=(0,0), b=(2,0), p=(3,1) gives
		// t=1.5, clamped to 1, so the result is (2,0); a and b must differ.
		float t = (dx * (p.x - segment.a.x) + dy * (p.y - segment.a.y)) / (dx * dx + dy * dy);

		if (t < 0) t = 0;
		else if (t > 1) t = 1;

		out.x = segment.a.x + t * dx;
		out.y = segment.a.y + t * dy;

		return out;
	}

	public static float projectParameter(Line line, float x, float y) {
		float num = line.slope.x * (x - line.origin.x) +
				line.slope.y * (y - line.origin.y);

		return num / (line.slope.x * line.slope.x + line.slope.y * line.slope.y);
	}

	public static float projectParameterScaled(Line line, float x, float y, float s) {
		// Dividing the slope by s multiplies the result by s, so an unscaled parameter of 2 with s
		// = 3 becomes 6.
		float ux = line.slope.x / s, uy = line.slope.y / s;

		return (ux * (x - line.origin.x) + uy * (y - line.origin.y)) / (ux * ux + uy * uy);
	}

	public static float lineParameter(Line line, FloatPoint2D v) {
		float num = line.slope.x * (v.x - line.origin.x) +
				line.slope.y * (v.y - line.origin.y);

		return num / (line.slope.x * line.slope.x + line.slope.y * line.slope.y);
	}

	public static float scaledLineParameter(Line line, FloatPoint2D v, float s) {
		float ux = line.slope.x / s, uy = line.slope.y / s;

		return (ux * (v.x - line.origin.x) + uy * (v.y - line.origin.y)) / (ux * ux + uy * uy);
	}
}
