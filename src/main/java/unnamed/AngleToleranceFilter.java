/*
 * Accepts oriented points as a line fit. A pair of points is rejected when the direction joining
 * them differs from either point's own angle by more than the tolerance; otherwise the points go
 * to OrientationEstimator.fitOrientation.
 */
package unnamed;

import java.util.List;

public class AngleToleranceFilter implements Acceptor<LineFit, OrientedPoint> {
	float tolerance;

	public AngleToleranceFilter(float tolerance) {
		this.tolerance = tolerance;
	}
	@Override
	public int getMinimumPoints() {
		return 2;
	}
	@Override
	public boolean generate(List<OrientedPoint> vertices, LineFit output) {
		// Only exactly two points get the angle check, and larger sets go straight to the fit.
		if (vertices.size() == 2) {
			OrientedPoint p0 = vertices.get(0), p1 = vertices.get(1);
			double ftheta = AngleUtil.direction(-(p1.x - p0.x), p1.y - p0.y);
			if (AngleUtil.difference(ftheta, p0.angle) > tolerance
					|| AngleUtil.difference(ftheta, p1.angle) > tolerance) {
				return false;
			}
		}
		OrientationEstimator.fitOrientation((List) vertices, output);
		return true;
	}
}
