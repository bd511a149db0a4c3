package unnamed;

/**
 * Maps a pixel to the direction it is seen in: a point on the unit sphere.
 */
public interface GeometryNode {

	/** Writes the direction of pixel (x, y) into {@code out}. */
	void draw(double x, double y, DoublePoint3D out);

	/** A copy that works on its own, so two threads can each use one. */
	GeometryNode derive();
}
