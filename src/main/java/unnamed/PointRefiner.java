package unnamed;

import java.util.List;

/**
 * Refines a triangulated point to the least squared reprojection error in its views by Gauss-Newton steps on the
 * point's Euclidean coordinates: the residuals are the projections (R X + T)/z minus the normalized image points.
 * A point at infinity (w = 0) or behind a view can't be refined.
 */
public class PointRefiner implements MatchCondition {

	private final int maxIterations;
	private final double tolerance;
	private final DenseMatrix2 normal = new DenseMatrix2(3, 3);
	private final double[] gradient = new double[3];

	public PointRefiner(int maxIterations, double tolerance) {
		this.maxIterations = maxIterations;
		this.tolerance = tolerance;
	}

	@Override
	public boolean test(List<Point5> observations, List<Candidate> worldToView, Quaternion2 worldPt,
			Quaternion2 refinedPt) {
		if (worldPt.w == 0)
			return false;
		double[] X = {worldPt.x / worldPt.w, worldPt.y / worldPt.w, worldPt.z / worldPt.w};
		double[] step = new double[3];
		for (int iter = 0; iter < maxIterations; iter++) {
			normal.zero();
			gradient[0] = gradient[1] = gradient[2] = 0;
			for (int v = 0; v < observations.size(); v++) {
				Candidate m = worldToView.get(v);
				Point5 o = observations.get(v);
				double px = project(m, 0, X), py = project(m, 1, X), pz = project(m, 2, X);
				if (pz <= 0)
					return false;
				double ex = px / pz - o.x, ey = py / pz - o.y;
				// d(px/pz)/dX = (R0 - (px/pz) R2)/pz, d(py/pz)/dX = (R1 - (py/pz) R2)/pz
				double[] jx = new double[3], jy = new double[3];
				for (int c = 0; c < 3; c++) {
					double r2 = m.rotation.get(2, c);
					jx[c] = (m.rotation.get(0, c) - px / pz * r2) / pz;
					jy[c] = (m.rotation.get(1, c) - py / pz * r2) / pz;
				}
				for (int r = 0; r < 3; r++) {
					gradient[r] += jx[r] * ex + jy[r] * ey;
					for (int c = 0; c < 3; c++)
						normal.data[r * 3 + c] += jx[r] * jx[c] + jy[r] * jy[c];
				}
			}
			if (!LinearAlgebra.invert(normal))
				return false;
			double size = 0;
			for (int r = 0; r < 3; r++) {
				step[r] = -(normal.get(r, 0) * gradient[0] + normal.get(r, 1) * gradient[1] + normal.get(r, 2) * gradient[2]);
				X[r] += step[r];
				size = Math.max(size, Math.abs(step[r]));
			}
			if (size <= tolerance * (Math.abs(X[0]) + Math.abs(X[1]) + Math.abs(X[2])))
				break;
		}
		refinedPt.x = X[0];
		refinedPt.y = X[1];
		refinedPt.z = X[2];
		refinedPt.w = 1;
		return true;
	}

	private static double project(Candidate m, int row, double[] X) {
		double t = row == 0 ? m.translation.x : row == 1 ? m.translation.y : m.translation.z;
		return m.rotation.get(row, 0) * X[0] + m.rotation.get(row, 1) * X[1] + m.rotation.get(row, 2) * X[2] + t;
	}
}
