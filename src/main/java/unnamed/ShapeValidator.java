/*
 * A shape estimator that also checks a model against the points and their per-point errors.
 */
package unnamed;

import java.util.List;

public interface ShapeValidator<Point, Shape> extends ShapeEstimator<Point, Shape> {
	boolean isValid(List<Point> points, double[] errorVector, Shape model);
}
