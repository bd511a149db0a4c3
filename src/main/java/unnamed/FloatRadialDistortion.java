package unnamed;

/**
 * Lens distortion (Brown model) in normalized image coordinates.
 */
public class FloatRadialDistortion {

	/**
	 * Removes radial and tangential distortion from a normalized point by fixed-point iteration: the
	 * undistorted point u satisfies d = u (1 + k1 r^2 + k2 r^4 + ...) + tangential(u), r = |u|.
	 *
	 * @param x distorted x
	 * @param y distorted y
	 * @param radial radial coefficients k1, k2, ...
	 * @param t1 first tangential coefficient
	 * @param t2 second tangential coefficient
	 * @param output receives the undistorted point
	 * @param tolerance iteration stops once a step moves the point by no more than this
	 */
	public static void undistort(float x, float y, float[] radial, float t1, float t2, FloatPoint2D output, float tolerance) {
		float ux = x, uy = y;
		for (int iteration = 0; iteration < 500; iteration++) {
			float r2 = ux * ux + uy * uy;
			float ri = r2;
			float sum = 0;
			for (float k : radial) {
				sum += k * ri;
				ri *= r2;
			}
			float tx = 2 * t1 * ux * uy + t2 * (r2 + 2 * ux * ux);
			float ty = t1 * (r2 + 2 * uy * uy) + 2 * t2 * ux * uy;
			float nx = (x - tx) / (1 + sum);
			float ny = (y - ty) / (1 + sum);
			float step = Math.abs(nx - ux) + Math.abs(ny - uy);
			ux = nx;
			uy = ny;
			if (step <= tolerance)
				break;
		}
		output.x = ux;
		output.y = uy;
	}
}
