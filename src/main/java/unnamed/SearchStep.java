package unnamed;

import java.util.List;

/**
 * One refinement of a model from the points that fit it.
 */
public interface SearchStep<Model, Point> {

	/**
	 * Refines {@code previous} to fit {@code edges}, writing the result into {@code current}.
	 *
	 * @return true if a refined model was written
	 */
	boolean step(List<Point> edges, Model previous, Model current);

	/** How well the last refined model fits, the smaller the better. */
	double getScore();
}
