package unnamed;

/**
 * One answer of a nearest-neighbour search: the point found, its index in the searched list and its
 * distance to the query (as the search's distance function measures it).
 */
public class NeighborList<P> {

	public P item;

	public int index;

	public double distance;
}
