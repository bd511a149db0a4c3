package unnamed;

/**
 * Lens distortion (Brown model) in normalized image coordinates, in double precision.
 */
public class RadialDistortion {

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
	public static void undistort(double x, double y, double[] radial, double t1, double t2, DoublePoint2D output,
			double tolerance) {
		double ux = x, uy = y;
		for (int iteration = 0; iteration < 500; iteration++) {
			double r2 = ux * ux + uy * uy;
			double ri = r2;
			double sum = 0;
			for (double k : radial) {
				sum += k * ri;
				ri *= r2;
			}
			double tx = 2 * t1 * ux * uy + t2 * (r2 + 2 * ux * ux);
			double ty = t1 * (r2 + 2 * uy * uy) + 2 * t2 * ux * uy;
			double nx = (x - tx) / (1 + sum);
			double ny = (y - ty) / (1 + sum);
			double step = Math.abs(nx - ux) + Math.abs(ny - uy);
			ux = nx;
			uy = ny;
			if (step <= tolerance)
				break;
		}
		output.x = ux;
		output.y = uy;
	}
}
