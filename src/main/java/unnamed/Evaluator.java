package unnamed;

import java.util.List;

/**
 * Triangulates a point seen in two views by the direct linear transform. Each observation o of the point X
 * (homogeneous, in the first view's frame) under the camera matrix P gives the constraint o x (P X) = 0, with
 * P = [I|0] for the first view and [R|T] (the motion to the second view) for the second; X is the null space
 * of the stacked constraints. Observations are normalized image points (x, y, 1) or pointing vectors. With more
 * views (a {@link PointMatcher}) P is each view's motion from the world frame and X is in world coordinates.
 */
public class Evaluator implements PointMatcher {

	private final DoubleDenseMatrix constraints = new DoubleDenseMatrix(6, 4);
	private final DoubleDenseMatrix nullspace = new DoubleDenseMatrix(4, 1);
	private final DefaultNullSpaceSolver solver = new DefaultNullSpaceSolver();

	/**
	 * @param a the point in the first view (normalized image coordinates)
	 * @param b the point in the second view
	 * @param fromAtoB motion from the first view's frame to the second's
	 * @param foundInA receives the homogeneous point in the first view's frame
	 */
	public CheckResult check(DoublePoint2D a, DoublePoint2D b, Candidate fromAtoB, Quaternion2 foundInA) {
		return check(a.x, a.y, 1, b.x, b.y, 1, fromAtoB, foundInA);
	}

	/** As {@link #check(DoublePoint2D, DoublePoint2D, Candidate, Quaternion2)}, with the observations as pointing vectors. */
	public CheckResult check(DoublePoint3D a, DoublePoint3D b, Candidate fromAtoB, Quaternion2 foundInA) {
		return check(a.x, a.y, a.z, b.x, b.y, b.z, fromAtoB, foundInA);
	}

	@Override
	public boolean matches(List<DoublePoint2D> observations, List<Candidate> worldToView, Quaternion2 location) {
		constraints.reshape(3 * observations.size(), 4);
		for (int i = 0; i < observations.size(); i++) {
			DoublePoint2D o = observations.get(i);
			addConstraints(3 * i, o.x, o.y, 1, worldToView.get(i));
		}
		return solve(location) == CheckResult.SUCCESS;
	}

	private CheckResult check(double ax, double ay, double az, double bx, double by, double bz,
			Candidate fromAtoB, Quaternion2 foundInA) {
		constraints.reshape(6, 4);
		addConstraints(0, ax, ay, az, null);
		addConstraints(3, bx, by, bz, fromAtoB);
		return solve(foundInA);
	}

	private CheckResult solve(Quaternion2 foundInA) {
		if (!solver.process(constraints, 1, nullspace))
			return CheckResult.SOLVE_FAILED;
		foundInA.x = nullspace.data[0];
		foundInA.y = nullspace.data[1];
		foundInA.z = nullspace.data[2];
		foundInA.w = nullspace.data[3];
		return CheckResult.SUCCESS;
	}

	/** The three rows of o x (P X) = 0 for P = [R|T], or [I|0] when motion is null. */
	private void addConstraints(int row, double ox, double oy, double oz, Candidate motion) {
		for (int col = 0; col < 4; col++) {
			double p1 = entry(motion, 0, col), p2 = entry(motion, 1, col), p3 = entry(motion, 2, col);
			constraints.set(row, col, oy * p3 - oz * p2);
			constraints.set(row + 1, col, oz * p1 - ox * p3);
			constraints.set(row + 2, col, ox * p2 - oy * p1);
		}
	}

	private static double entry(Candidate motion, int row, int col) {
		if (motion == null)
			return row == col ? 1 : 0;
		if (col < 3)
			return motion.rotation.get(row, col);
		return row == 0 ? motion.translation.x : row == 1 ? motion.translation.y : motion.translation.z;
	}
}
