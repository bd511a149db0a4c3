package unnamed;

import java.util.List;

/**
 * Finds the one camera pose (world to camera) that best agrees with observations of known 3D points.
 */
public interface PoseSolver {

	/**
	 * @param observations 3D locations and their normalized image coordinates
	 * @param pose receives the pose found
	 * @return false if no pose was found
	 */
	boolean process(List<Edge> observations, Candidate pose);
}
