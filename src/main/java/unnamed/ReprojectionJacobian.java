package unnamed;

import java.util.List;

/**
 * Jacobian of the distances between a set of points and the center
 * decoded from the parameter vector.
 */
public class ReprojectionJacobian implements JacobianEvaluator<DoubleDenseMatrix> {

	private final Sphere3 sample = new Sphere3();
	private final VectorCodec converter = new VectorCodec();
	private List<Point2> points;

	/** The number of parameters. **/
	@Override
	public int getInputCount() { return 4; }

	/** The number of points to use for calculation. **/
	@Override
	public int getOutputCount() { return points.size(); }

	/**
	 * Generates an appropriately-sized, empty matrix of data
	 * @return The generated matrix.
	 */
	@Override
	public DoubleDenseMatrix createMatrix() {
		return new DoubleDenseMatrix(getOutputCount(), getInputCount());
	}

	/**
	 * Evaluates the Jacobian and stores the gradients in <code>out</code>.
	 * @param params A vector of curren parameters.
	 * @param out A buffer for storing the updated gradients.
	 */
	@Override
	public void process(double[] params, DoubleDenseMatrix out) {
		// Decode the parameters
		converter.decode(params, sample);

		int index = 0;
		for (int i = 0; i < points.size(); i++) {
			// Calculate the Euclidean distance to this point
			Vector3 pt = points.get(i);
			float dst = sample.center.distance(pt);

			// Gradients for the three center coordinates, then the last parameter
			out.data[index++] = (sample.center.x - pt.x) / dst;
			out.data[index++] = (sample.center.y - pt.y) / dst;
			out.data[index++] = (sample.center.z - pt.z) / dst;

			out.data[index++] = -1;
		}
	}

	/**
	 * Updates the point set to prepare for the next evaluation.
	 * @param points The new points to use for comparison.
	 */
	public void setPoints(List<Point2> points) { this.points = points; }
}
