package unnamed;

/**
 * Applies a motion model to points: {@code setModel} chooses the motion, {@code compute} moves a pixel
 * coordinate by it. Each worker of a background model holds its own {@code copy}.
 *
 * @param <Motion> the motion model
 */
public interface Integrator<Motion> {

	/** The motion that compute applies. */
	void setModel(Motion model);

	/** Moves point (x, y) by the motion; the result is written into out. */
	void compute(float x, float y, FloatPoint2D out);

	/** A new integrator of the same kind, with no model shared with this one. */
	Integrator<Motion> copy();

	/** A new motion of the kind this integrator applies (the identity). */
	Motion createModel();
}
