package unnamed;

import java.util.Comparator;

import org.ddogleg.sorting.QuickSortComparator;
import org.ddogleg.struct.FastAccess;
import org.ddogleg.struct.FastArray;

/**
 * Uses a Polar Sort algorithm to order points by angle about the origin. Next uses a Graham Scan algorithm to process the points
 * and form a convex hull.
 */
public class PolarHull implements HullFinder {
	// hull algorithm data structures
	FloatPoint2D origin = new FloatPoint2D();
	final FastArray<FloatPoint2D> hull = new FastArray<FloatPoint2D>(FloatPoint2D.class);
	final ByAngleComparator angleOrder = new ByAngleComparator();
	final QuickSortComparator<FloatPoint2D> sorter = new QuickSortComparator<FloatPoint2D>(angleOrder);

	/**
	 * Finds the point with the smallest x in the array. If a tie then the one with the smaller y is returned.
	 * 
	 * @param ptsA Set of points.
	 * @return The index of the lowest point.
	 */
	private int findLowestIndex( FastAccess<FloatPoint2D> ptsA ) {
		// The array must not be empty; process returns early for empty input before calling this.
		int lowestIndex = 0;
		FloatPoint2D lowest = ptsA.get(0);

		for( int i = 1; i < ptsA.size(); i++ ) {
			FloatPoint2D o = ptsA.get(i);

			if( o.x <= lowest.x ) {
				// Takes a strictly smaller x, or an equal x with a smaller y.
				if( o.x != lowest.x || o.y < lowest.y ) {
					lowestIndex = i;
					lowest = o;
				}
			}
		}

		return lowestIndex;
	}

	/**
	 * Compares zero against the cross product of (b - a) and (c - a).
	 */
	static int crossProductSign( FloatPoint2D a, FloatPoint2D b, FloatPoint2D c ) {
		float ax = b.x - a.x;
		float ay = b.y - a.y;

		float bx = c.x - a.x;
		float by = c.y - a.y;

		// Returns -1 when c is counter-clockwise of a->b, 1 when clockwise, and 0 when the three
		// points are collinear.
		return Float.compare(0f, ax*by - ay*bx);
	}

	@Override
	public void process( FastAccess<FloatPoint2D> ptsA, HullPolygon output ) {
		output.vertexes.clear();
		if( ptsA.isEmpty() )
			return;

		// The angle sort below reorders the caller's array in place.
		hull.reset();

		// find the lowest point on the set and use that as the origin
		origin = ptsA.get(findLowestIndex(ptsA));

		// sort points by angle
		sorter.sort(ptsA.data, ptsA.size);

		// The origin must be the first point after sorting
		if( ptsA.get(0) != origin )
			throw new RuntimeException("BUG!");

		// Perform a radial sweep and find the convex hull
		for( int i = 0; i < ptsA.size; i++ ) {
			while( hull.size >= 2 ) {
				// Pops the tail unless the turn is strictly counter-clockwise, so collinear points
				// are dropped. For a(0,0), b(1,0), c(2,0) the sign is 0, so b is removed.
				if( crossProductSign( hull.getTail(1), hull.getTail(), ptsA.get(i)) < 0 ) {
					break;
				} else {
					hull.removeTail();
				}
			}
			hull.add(ptsA.get(i));
		}

		// save the results
		output.vertexes.resize(hull.size());
		for( int i = 0; i < hull.size; i++ ) {
			output.vertexes.get(i).set(hull.get(i));
		}
	}

	/**
	 * Comparator which finds the angle of all the points relative to the origin along the positive x-axis.
	 */
	class ByAngleComparator implements Comparator<FloatPoint2D> {
		@Override
		public int compare( FloatPoint2D a, FloatPoint2D b ) {
			float adx = a.x - origin.x;
			float ady = a.y - origin.y;

			float bdx = b.x - origin.x;
			float bdy = b.y - origin.y;

			float v = adx * bdy - ady * bdx;

			// A positive cross product puts a at a smaller angle than b, so a sorts first.
			if( v<0 )
				return 1;
			else if( v>0 )
				return -1;
			else {
				// handle the corner case where the two points have the same angle by sorting
				// them by distance instead
				float ma = adx * adx + ady * ady;
				float mb = bdx * bdx + bdy * bdy;

				// The origin is a zero vector, so its cross product with every point is 0 and its
				// distance is 0. That makes it sort first, which process checks.
				return Float.compare(ma, mb);
			}
		}
	}
}
