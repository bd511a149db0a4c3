package unnamed;

import org.ddogleg.nn.alg.KdTree;
import org.ddogleg.nn.alg.KdTreeResult;
import org.ddogleg.nn.alg.KdTreeSearch1;
import org.ddogleg.nn.alg.KdTreeSearchN;
import org.ddogleg.struct.DogArray;

/**
 * Neighbor search that answers single nearest queries with a distance queue
 * and k-nearest queries with a searcher.
 */
public abstract class AbstractNeighborSearch<P> implements CandidateSource.Finder<P> {

    /** Results collected by the k-nearest search */
    DogArray<KdTreeResult> heap = new DogArray<>(KdTreeResult::new);

    /** Used for the single nearest neighbor query. */
    KdTreeSearch1<P> distanceQueue;

    /** Used for the k-nearest neighbor query. */
    KdTreeSearchN<P> searcher;

    AbstractNeighborSearch(KdTreeSearch1<P> distanceQueue, KdTreeSearchN<P> searcher) {
        this.distanceQueue = distanceQueue;
        this.searcher = searcher;
    }

    @Override
    public boolean findNearest( P target, double radius, NeighborList<P> neighbor ) {
        resetHeap();

        // Any negative radius means unbounded. Zero is passed on unchanged as a radius.
        if( radius < 0 )
            distanceQueue.setMaxDistance(Double.MAX_VALUE);
        else
            distanceQueue.setMaxDistance(radius);

        KdTree.Node result = distanceQueue.findNeighbor(target);
        // A null result leaves neighbor unchanged.
        if( result == null ) {
            return false;
        }

        neighbor.item = result.getPoint();
        neighbor.index = result.index;
        neighbor.distance = distanceQueue.getDistance();

        return true;
    }

    @Override
    public void findAll( P target, double radius, int k,
                   ObjectPool<NeighborList<P>> results  ) {
        resetHeap();
        results.clear();
        // Unlike nearest, a radius of zero also means unbounded here.
        if( radius <= 0 ) {
            searcher.setMaxDistance(Double.MAX_VALUE);
        } else {
            searcher.setMaxDistance(radius);
        }

        // Cleared here whatever resetHeap does, so entries from an earlier query never reach
        // results.
        heap.reset();
        searcher.findNeighbor(target,k, heap);
        // results was cleared above, so it holds only this query's entries, in heap order.
        for( int i = 0; i < heap.size; i++ ) {
            KdTreeResult found = heap.get(i);
            NeighborList<P> n = results.acquire();
            n.item = found.node.getPoint();
            n.index = found.node.index;
            n.distance = found.distance;
        }
    }


    /** Called at the start of every query */
    abstract void resetHeap();
}
