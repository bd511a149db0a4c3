package unnamed;

import java.util.List;

/**
 * Makes a model hypothesis from a minimal sample of points, for the robust estimators.
 */
public interface Acceptor<Model, Point> {

	/** Number of points a sample must hold to determine a model. */
	int getMinimumPoints();

	/**
	 * Computes the model from the sample.
	 *
	 * @param sample the points, at least {@link #getMinimumPoints()} of them
	 * @param output receives the model
	 * @return false if the sample determines no model (e.g. degenerate points)
	 */
	boolean generate(List<Point> sample, Model output);
}
