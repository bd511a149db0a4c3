package unnamed;

import java.util.List;

/**
 * Distance of points from a model, for the robust estimators: the model is set first, then the points
 * are measured against it.
 */
public interface DistanceFunction<Model, Point> {

	Class<Model> getPointClass();

	Class<Point> getCandidateClass();

	/** Sets the model the points are measured against. */
	void setPoint(Model model);

	/** Distance of one point from the model. */
	double distance(Point point);

	/** Distances of the points from the model, into output (one per point, in order). */
	void computeAll(List<Point> points, double[] output);
}
