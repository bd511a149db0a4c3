package unnamed;

/**
 * Neighbor search that answers single nearest queries with a distance queue
 * and k-nearest queries with a searcher.
 */
public abstract class AbstractNeighborSearch<P> implements CandidateSource.Query<P> {

    /** Results collected by the k-nearest search */
    ObjectPool<HeapEntry> heap = new ObjectPool<>(HeapEntry::new);

    /** Used for the single nearest neighbor query. */
    DistanceQueue<P> distanceQueue;

    /** Used for the k-nearest neighbor query. */
    Searcher<P> searcher;

    AbstractNeighborSearch(DistanceQueue<P> distanceQueue, Searcher<P> searcher) {
        this.distanceQueue = distanceQueue;
        this.searcher = searcher;
    }

    @Override
    public boolean nearest( P target, double radius, NeighborList<P> neighbor ) {
        resetHeap();

        // Any negative radius means unbounded. Zero is passed on unchanged as a radius.
        if( radius < 0 )
            distanceQueue.setRadius(Double.MAX_VALUE);
        else
            distanceQueue.setRadius(radius);

        SearchTree.Node2 result = distanceQueue.find(target);
        // A null result leaves neighbor unchanged.
        if( result == null ) {
            return false;
        }

        neighbor.value = result.value;
        neighbor.offset = result.offset;
        neighbor.distance = distanceQueue.distance();

        return true;
    }

    @Override
    public void nearestK( P target, double radius, int k,
                   ObjectPool<NeighborList<P>> results  ) {
        resetHeap();
        results.clear();
        // Unlike nearest, a radius of zero also means unbounded here.
        if( radius <= 0 ) {
            searcher.setRadius(Double.MAX_VALUE);
        } else {
            searcher.setRadius(radius);
        }

        // Cleared here whatever resetHeap does, so entries from an earlier query never reach
        // results.
        heap.clear();
        searcher.search(target,k, heap);
        // results was cleared above, so it holds only this query's entries, in heap order.
        for( int i = 0; i < heap.size; i++ ) {
            HeapEntry found = heap.get(i);
            NeighborList<P> n = results.acquire();
            n.value = found.node.value;
            n.offset = found.node.offset;
            n.distance = found.distance;
        }
    }


    /** Called at the start of every query */
    abstract void resetHeap();
}
