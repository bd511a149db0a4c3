package unnamed;

/**
 * Maps a 2D point to another, e.g. a pixel to normalized image coordinates, in double precision.
 */
public interface Path2 {

	/** Writes the point (x, y) maps to into {@code out}. */
	void compute(double x, double y, DoublePoint2D out);

	/** A copy that works on its own, so two threads can each use one. */
	Path2 copy();
}
