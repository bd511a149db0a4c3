package unnamed;

/**
 * Triangulates a point seen in two views into homogeneous coordinates: from its normalized image points in the
 * first and second view and the motion from the first view's frame to the second's; false if it can't.
 */
public interface NormalizedPointTriangulator {
	boolean isSuccess(DoublePoint2D prev, DoublePoint2D current, Candidate prevSeg, Quaternion2 dir);
}
