package unnamed;

import java.util.List;

/**
 * Takes the projective camera matrices of a scene's views to metric cameras: the intrinsics of every view and the
 * motion from the first view to each other one.
 */
public interface MetricSolver {

	/**
	 * @param views the size of each view's image
	 * @param cameras the projective camera matrices of the views after the first (whose matrix is [I | 0])
	 * @param observations each point's pixels in all views, relative to the principal point
	 * @param results receives the intrinsics of each view and the motions
	 * @return false if no metric cameras were found
	 */
	boolean solve(List<Selection> views, List<DoubleDenseMatrix> cameras, List<Cell> observations, ObjectPools results);

	/** The fewest views it works on */
	int getOrder();
}
