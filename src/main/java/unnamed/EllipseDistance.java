package unnamed;

import georegression.fitting.curves.ClosestPointEllipseAngle_F64;
import georegression.struct.curve.EllipseRotated_F64;
import georegression.struct.point.Point2D_F64;

/**
 * The point of an ellipse closest to a given point, found by Newton steps on the ellipse's angle
 * (georegression's {@link ClosestPointEllipseAngle_F64}, with its tolerance and iteration limit).
 */
public class EllipseDistance {

	private final ClosestPointEllipseAngle_F64 alg;
	private final EllipseRotated_F64 ellipse = new EllipseRotated_F64();
	private final Point2D_F64 query = new Point2D_F64();
	private final DoublePoint2D closest = new DoublePoint2D();

	public EllipseDistance(double tolerance, int maxIterations) {
		alg = new ClosestPointEllipseAngle_F64(tolerance, maxIterations);
	}

	public void setEllipse(Pose pose) {
		ellipse.setTo(pose.center.x, pose.center.y, pose.radiusX, pose.radiusY, pose.heading);
		alg.setEllipse(ellipse);
	}

	/** Finds the point of the ellipse closest to p. */
	public void setPoint(DoublePoint2D p) {
		query.setTo(p.x, p.y);
		alg.process(query);
		Point2D_F64 c = alg.getClosest();
		closest.set(c.x, c.y);
	}

	/** The closest point found by the last {@link #setPoint}. */
	public DoublePoint2D getTransform() {
		return closest;
	}
}
