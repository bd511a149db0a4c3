package unnamed;

import java.util.List;

/**
 * Fits a model to a list of points.
 *
 * @param <P> point type
 * @param <M> model type
 */
public interface Fitter<P, M> {

	/** Fits result to the points; false if no fit was found (result is then left untouched). */
	boolean fit(List<P> points, M result);

	/** As {@link #fit}, with one weight for each point. */
	boolean fitWeighted(List<P> points, float[] weights, M result);
}
