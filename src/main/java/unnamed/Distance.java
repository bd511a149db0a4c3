package unnamed;

/**
 * Distance between points of type P for nearest-neighbour search, with a point's coordinates read one at a time.
 */
public interface Distance<P> {

	/** Squared Euclidean distance between a and b. */
	double squaredDistance(P a, P b);

	/** Coordinate index of point. */
	double valueAt(P point, int index);

	/** Number of coordinates of a point. */
	int length();
}
