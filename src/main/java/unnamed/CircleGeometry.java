/*
 * Float circle helpers: the circumcircle of three points, its squared radius without a square
 * root, and the power of a point with respect to a circle.
 */
package unnamed;

public class CircleGeometry {
	
	/**
	 * The center is where the perpendicular bisectors of p1p2 and p2p3 meet. det is zero for
	 * collinear or repeated points, which returns false and leaves outCircleResult unchanged.
	 * Example: (0,0), (2,0), (0,2) give det = 4 and t = 0, so the center is (1,1) and the radius
	 * is sqrt(2).
	 */
	public static boolean circumcircle(FloatPoint2D p1, FloatPoint2D p2, FloatPoint2D p3, Circle outCircleResult) {
		float mx12 = (p1.x + p2.x) / 2;
		float my12 = (p1.y + p2.y) / 2;
		float mx23 = (p2.x + p3.x) / 2;
		float my23 = (p2.y + p3.y) / 2;
		float dx12 = p1.x - p2.x;
		float dy12 = p2.y - p1.y;
		float dx23 = p3.x - p2.x;
		float dy23 = p2.y - p3.y;
		float det = dx12 * dy23 - dx23 * dy12;
		if (det != 0) {
			float t = (-dx12 * (mx23 - mx12) + dy12 * (my23 - my12)) / det;
			outCircleResult.center.x = mx23 + dy23 * t;
			outCircleResult.center.y = my23 + dx23 * t;
			outCircleResult.radius = outCircleResult.center.distanceTo(p1);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Uses the same center computation as circumcircle and returns the squared distance from the
	 * center to p1 (2 for the example above). For collinear points it returns NaN instead of
	 * false.
	 */
	public static float circumcenterDistanceSquared(FloatPoint2D p1, FloatPoint2D p2, FloatPoint2D p3) {
		float mx12 = (p1.x + p2.x) / 2;
		float my12 = (p1.y + p2.y) / 2;
		float mx23 = (p2.x + p3.x) / 2;
		float my23 = (p2.y + p3.y) / 2;
		float dx12 = p1.x - p2.x;
		float dy12 = p2.y - p1.y;
		float dx23 = p3.x - p2.x;
		float dy23 = p2.y - p3.y;
		float det = dx12 * dy23 - dx23 * dy12;
		if (det != 0) {
			float t = (-dx12 * (mx23 - mx12) + dy12 * (my23 - my12)) / det;
			float cx = mx23 + dy23 * t;
			float cy = my23 + dx23 * t;
			float dx = cx - p1.x;
			float dy = cy - p1.y;
			return dx * dx + dy * dy;
		} else {
			return Float.NaN;
		}
	}
	
	/**
	 * Zero if point on circle, positive if point outside circle, and negative if point inside circle.
	 */
	public static float powerOfPoint(float pointX, float pointY, Circle circle) {
		float dx = pointX - circle.center.x;
		float dy = pointY - circle.center.y;
		return dx * dx + dy * dy - circle.radius * circle.radius;
	}
}
