package unnamed;

/**
 * The residuals of a point under a model, e.g. the reprojection error of an observation under a camera pose.
 */
public interface Projector2<Model, Point> {

	/** Number of residuals of one point. */
	int outputCount();

	/** Sets the model the residuals are computed under. */
	void setModel(Model model);

	/**
	 * Writes the point's residuals into {@code residuals} from {@code index} on.
	 *
	 * @return the index after the last residual written
	 */
	int compute(Point point, double[] residuals, int index);
}
