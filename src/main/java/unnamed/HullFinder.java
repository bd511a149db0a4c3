package unnamed;

import org.ddogleg.struct.FastAccess;

/**
 * Finds the convex hull of a set of 2D points.
 */
public interface HullFinder {

	/** Writes the hull of the points into output, its vertexes in order. */
	void process(FastAccess<FloatPoint2D> points, HullPolygon output);
}
