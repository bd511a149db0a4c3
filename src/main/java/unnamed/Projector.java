package unnamed;

import java.util.List;

/**
 * Fits a model to a set of points, telling the points that agree with it (the match set) from the others.
 */
public interface Projector<Model, Point> {

	/**
	 * Fits a model to the points.
	 *
	 * @return true if a model was found
	 */
	boolean process(List<Point> points);

	/** The model found by the last successful call to {@link #process}. */
	Model getModel();

	/** The points that agree with the model. */
	List<Point> getMatchSet();

	/** Index in the processed list of the match set's point at the given index. */
	int getInputIndex(int matchIndex);
}
