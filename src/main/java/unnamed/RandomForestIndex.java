package unnamed;

import org.ddogleg.nn.alg.AxisSplitter;
import org.ddogleg.nn.wrap.KdForestBbfNearestNeighbor;

/**
 * Approximate nearest-neighbour search over a forest of randomized kd-trees (ddogleg's), visiting at most
 * maxNodesSearched nodes over all trees per query, best bins first.
 */
public class RandomForestIndex<P> extends SearchAdapter<P> {

    public RandomForestIndex(int treeCount, int maxNodesSearched, Distance<P> distance, AxisSplitter<P> splitter) {
        super(new KdForestBbfNearestNeighbor<>(treeCount, maxNodesSearched, distance, splitter));
    }
}
