package unnamed;

import java.util.List;

/**
 * Nearest-neighbour search over a list of points. The points are handed in once; each finder answers
 * queries against them with its own buffers, so a finder is used by one thread at a time.
 */
public interface CandidateSource<P> {

	/**
	 * Hands in the points to search.
	 *
	 * @param points the points, kept by reference
	 * @param amend true if the points were changed in place since the last call
	 */
	void setPoints(List<P> points, boolean amend);

	/** A new finder over the current points. */
	Finder<P> createFinder();

	/** Answers nearest-neighbour queries. */
	interface Finder<P> {

		/**
		 * Finds the point nearest to the query within the radius (negative: no limit).
		 *
		 * @return true if a point was found; ret then holds it, its index and its distance
		 */
		boolean findNearest(P query, double radius, NeighborList<P> ret);

		/**
		 * Finds up to maxHits points nearest to the query within maxRadius (negative: no limit) and puts them
		 * in the pool, which is reset first.
		 */
		void findAll(P query, double maxRadius, int maxHits, ObjectPool<NeighborList<P>> pool);
	}
}
