package unnamed;

import java.util.List;

/**
 * Finds every camera pose (world to camera) that agrees with a minimal set of observations of known 3D points.
 */
public interface MultiPoseSolver {

	/**
	 * @param observations 3D locations and their normalized image coordinates
	 * @param solutions receives the poses found; it is not reset first
	 * @return false if no pose was found
	 */
	boolean process(List<Edge> observations, ObjectPool<Candidate> solutions);
}
