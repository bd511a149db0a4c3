package unnamed;

import java.util.List;

/**
 * Exhaustive nearest-neighbour search: every item is compared with the query. Distances are the distance
 * function's squared distances, and so is the radius.
 */
public class LinearNeighborSearch<P> {

	private final Distance<P> distance;

	private List<P> items;

	private double lastDistance;

	public LinearNeighborSearch(Distance<P> distance) {
		this.distance = distance;
	}

	public void setItems(List<P> items) {
		this.items = items;
	}

	/**
	 * Index of the item nearest to the query whose distance is at most the radius, or -1 if there is none.
	 * Its distance is then read with {@link #lastDistance()}.
	 */
	public int nearest(P query, double radius) {
		int best = -1;
		double bestDistance = radius;
		for (int i = 0; i < items.size(); i++) {
			double d = distance.squaredDistance(query, items.get(i));
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		lastDistance = best >= 0 ? bestDistance : Double.NaN;
		return best;
	}

	public double lastDistance() {
		return lastDistance;
	}

	/**
	 * Adds the indexes and distances of the (at most maxHits) items nearest to the query within the radius,
	 * nearest first.
	 */
	public void nearestWithin(P query, double radius, int maxHits, IntList indexes, GrowableDoubleArray distances) {
		if (maxHits <= 0)
			return;
		int first = indexes.size;
		for (int i = 0; i < items.size(); i++) {
			double d = distance.squaredDistance(query, items.get(i));
			if (d > radius)
				continue;
			int n = indexes.size - first;
			if (n == maxHits && d >= distances.data[indexes.size - 1])
				continue;
			if (n < maxHits) {
				indexes.add(i);
				distances.add(d);
			}
			// insertion into the sorted tail
			int j = indexes.size - 1;
			while (j > first && distances.data[j - 1] > d) {
				distances.data[j] = distances.data[j - 1];
				indexes.data[j] = indexes.data[j - 1];
				j--;
			}
			distances.data[j] = d;
			indexes.data[j] = i;
		}
	}
}
