/*
 * Estimates gradients by central differences. For each coordinate, computeGradient shifts the
 * value by plus and minus step, reruns the evaluator over every point, weights the output by
 * direction, sums it, and divides the difference by 2*step. compute does this for the main point
 * and for each entry of points, writing into gradient and into fullGradient at the same index.
 */
package unnamed;

import java.util.List;

public class NumericalGradient2 implements GradientEstimator<VectorData> {
	BaseCombiner<VectorData> evaluator;
	VectorData point;
	List<VectorData> points;

	double step = NumericTolerances.DEFAULT_STEP;

	// Workspaces
	VectorData workspace = new VectorData();

	@Override
	public void setEvaluator(BaseCombiner<VectorData> evaluator) {
		this.evaluator = evaluator;
	}

	@Override
	public void setStep(double step) {
		// step must be positive, since computeGradient divides by 2*step.
		if (step <= 0) {throw new IllegalArgumentException("T must be > 0");}
		this.step = step;
	}

	private void computeGradient(
			VectorData point, VectorData direction, VectorData gradient) {
		for (int i = 0, size = point.size(); i < size; i++) {
			int index = point.startIndex + i;
			double[] x = point.data;

			final double originalValue = x[index];
			x[index] = originalValue + step;
			// Everything is re-evaluated after each change because the changed array may belong to
			// any entry of points.
			evaluator.combineAll(points);
			evaluator.combine(this.point, workspace);
			TensorOps.multiplyInPlace(workspace, direction, workspace);
			final double valuePlus = TensorOps.sum(workspace);

			x[index] = originalValue - step;
			evaluator.combineAll(points);
			evaluator.combine(this.point, workspace);
			TensorOps.multiplyInPlace(workspace, direction, workspace);
			final double valueMinus = TensorOps.sum(workspace);

			// Restoring the value keeps each derivative to one coordinate; for example sums of 5.2
			// and 4.8 with step 0.1 give 0.4/0.2 = 2.
			x[index] = originalValue;
			gradient.data[gradient.startIndex + i] = (valuePlus - valueMinus) / (2 * step);
		}
	}

	@Override
	public void compute(
			VectorData point, List<VectorData> points, VectorData direction, VectorData gradient,
			List<VectorData> fullGradient) {
		// workspace is sized to point.shape(0) rows by the evaluator's dimension before any
		// evaluation.
		workspace.setTo(TensorOps.create(point.shape(0), evaluator.getDimension()));

		this.point = point;
		this.points = points;

		this.computeGradient(point, direction, gradient);

		for (int i = 0; i < points.size(); i++) {
			this.computeGradient(points.get(i), direction, fullGradient.get(i));
		}
	}
}
