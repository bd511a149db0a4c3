package unnamed;

/**
 * Maps a 2D point to another, writing the result into a float 3D point (its z left as it was).
 */
public interface Painter {

	/** Writes the point (x0, y0) maps to into {@code out}'s x and y. */
	void paint(double x0, double y0, Point2 out);

	/** A copy that works on its own, so two threads can each use one. */
	Painter copy();
}
