package unnamed;

/**
 * Cost of a point under a model seen by a camera, for choosing among candidate models: the model is selected
 * first, then points are measured against it.
 */
public interface Callback2<Model, Point> {

	/** Sets the camera of the given view (0 for a single view). */
	void setEdge(int view, Link camera);

	/** Sets the model the points are measured against. */
	void select(Model model);

	/** Cost of one point under the selected model. */
	double cost(Point point);
}
