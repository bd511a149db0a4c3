package unnamed;

/**
 * Triangulates a point seen in two views into homogeneous coordinates: from its pointing vectors (rays) in the
 * first and second view and the motion from the first view's frame to the second's; false if it can't.
 */
public interface RayTriangulator {
	boolean isSatisfied(DoublePoint3D initialConfig, DoublePoint3D targetConfig, Candidate solution, Quaternion2 element);
}
