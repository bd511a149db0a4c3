package unnamed;

import java.util.List;

/**
 * Refines a triangulated point (homogeneous world coordinates) against its normalized image points in several views
 * and the views' motions from the world frame, writing the refined point; false if it can't.
 */
public interface MatchCondition {
	boolean test(List<DoublePoint2D> observations, List<Candidate> worldToView, Quaternion2 worldPt, Quaternion2 refinedPt);
}
