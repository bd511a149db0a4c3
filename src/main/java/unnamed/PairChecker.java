package unnamed;

/**
 * Triangulates a point seen in two views: from its normalized image points in the first and second view and
 * the motion from the first view's frame to the second's, finds the point (in the first view's frame) along
 * the first view's ray that best agrees with the second view's ray, in the least-squares sense.
 */
public class PairChecker {

	private final DoubleDenseMatrix crossRotation = new DoubleDenseMatrix(3, 3);
	private final Force rayInSecond = new Force();
	private final Force offset = new Force();

	/**
	 * @param first the point in the first view (normalized image coordinates)
	 * @param second the point in the second view
	 * @param firstToSecond motion from the first view's frame to the second's
	 * @param output receives the 3D point in the first view's frame
	 */
	public void check(DoublePoint2D first, DoublePoint2D second, Candidate firstToSecond, DoublePoint3D output) {
		// depth d along (first, 1) such that second x (d R first + T) = 0, solved by least squares
		HomogeneousMath.pointMatrixProduct(second, firstToSecond.getRotation(), crossRotation);
		HomogeneousMath.matrixPointProduct(crossRotation, first, rayInSecond);
		HomogeneousMath.pointVectorProduct(second, firstToSecond.getVector(), offset);
		double depth = -(rayInSecond.x * offset.x + rayInSecond.y * offset.y + rayInSecond.z * offset.z)
				/ rayInSecond.lengthSquared();
		output.set(first.x * depth, first.y * depth, depth);
	}
}
