package unnamed;

import org.ddogleg.nn.alg.KdTreeDistance;

/**
 * Distance between points of type P for nearest-neighbour search, with a point's coordinates read one at a time.
 * It is ddogleg's kd-tree distance, whose distance is the squared one.
 */
public interface Distance<P> extends KdTreeDistance<P> {

	/** Squared Euclidean distance between a and b. */
	double squaredDistance(P a, P b);

	@Override
	default double distance(P a, P b) {
		return squaredDistance(a, b);
	}

	/** Coordinate index of point. */
	double valueAt(P point, int index);

	/** Number of coordinates of a point. */
	int length();
}
