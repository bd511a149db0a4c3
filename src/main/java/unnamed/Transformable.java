package unnamed;

/**
 * A transform of 2D points, e.g. from pixel coordinates to normalized image coordinates.
 */
public interface Transformable {

	/** Transforms (x, y), writing the result into output. */
	void transform(float x, float y, FloatPoint2D output);

	/** A copy that can be used by another thread. */
	Transformable copy();
}
