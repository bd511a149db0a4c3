package unnamed;

import java.util.List;

/**
 * Triangulates a point seen in several views into homogeneous world coordinates: from its normalized image point
 * in each view and each view's motion from the world frame; false if it can't.
 */
public interface PointMatcher {
	boolean matches(List<DoublePoint2D> observations, List<Candidate> worldToView, Quaternion2 location);
}
