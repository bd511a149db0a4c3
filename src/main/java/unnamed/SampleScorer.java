package unnamed;

/**
 * Accepts a candidate motion for a pair of associated points (normalized image coordinates) when the point that
 * the pair triangulates to lies in front of both views.
 */
public class SampleScorer {

	private final PairTest triangulator;

	// the triangulated point, in the first view's frame
	private final DoublePoint3D point = new DoublePoint3D();

	public SampleScorer(PairTest triangulator) {
		this.triangulator = triangulator;
	}

	/** True if the pair triangulates under the motion from the first view to the second, with positive depth in both. */
	public boolean accepts(DoublePoint2D first, DoublePoint2D second, Candidate firstToSecond) {
		if (!triangulator.test(first, second, firstToSecond, point))
			return false;
		DoubleDenseMatrix R = firstToSecond.getRotation();
		double depthInSecond = R.get(2, 0) * point.x + R.get(2, 1) * point.y + R.get(2, 2) * point.z
				+ firstToSecond.getVector().z;
		return point.z > 0 && depthInSecond > 0;
	}
}
