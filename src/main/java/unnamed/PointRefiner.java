package unnamed;

import boofcv.abst.geo.triangulate.TriangulateRefineMetricLS;
import georegression.struct.point.Point2D_F64;
import georegression.struct.point.Point3D_F64;
import georegression.struct.se.Se3_F64;
import org.ddogleg.struct.DogArray;

import java.util.List;

/**
 * Refines a triangulated point to the least squared reprojection error in its views on the point's Euclidean
 * coordinates: BoofCV's served {@link TriangulateRefineMetricLS}, the observations, motions and point copied to and
 * from it. A point at infinity (w = 0) or behind a view can't be refined.
 */
public class PointRefiner implements MatchCondition {

	private final TriangulateRefineMetricLS alg;
	private final DogArray<Point2D_F64> points = new DogArray<>(Point2D_F64::new);
	private final DogArray<Se3_F64> motions = new DogArray<>(Se3_F64::new);
	private final Point3D_F64 start = new Point3D_F64();
	private final Point3D_F64 found = new Point3D_F64();

	public PointRefiner(int maxIterations, double tolerance) {
		alg = new TriangulateRefineMetricLS(tolerance, maxIterations);
	}

	@Override
	public boolean test(List<DoublePoint2D> observations, List<Candidate> worldToView, Quaternion2 worldPt,
			Quaternion2 refinedPt) {
		if (worldPt.w == 0)
			return false;
		start.setTo(worldPt.x / worldPt.w, worldPt.y / worldPt.w, worldPt.z / worldPt.w);
		points.reset();
		motions.reset();
		for (int v = 0; v < observations.size(); v++) {
			Candidate m = worldToView.get(v);
			Se3_F64 se = motions.grow();
			System.arraycopy(m.rotation.data, 0, se.R.data, 0, 9);
			se.T.setTo(m.translation.x, m.translation.y, m.translation.z);
			if (m.rotation.get(2, 0) * start.x + m.rotation.get(2, 1) * start.y + m.rotation.get(2, 2) * start.z
					+ m.translation.z <= 0)
				return false;
			points.grow().setTo(observations.get(v).x, observations.get(v).y);
		}
		if (!alg.process(points.toList(), motions.toList(), start, found))
			return false;
		refinedPt.x = found.x;
		refinedPt.y = found.y;
		refinedPt.z = found.z;
		refinedPt.w = 1;
		return true;
	}
}
