/*
 * Answers nearest-neighbour queries over a point list by handing each query to a
 * LinearNeighborSearch. setPoints only records the list. Each Finder from createFinder owns its
 * own search and reusable result buffers. Before every query the finder passes the current list to
 * its search, so it always sees the list set most recently. A negative radius means no limit and
 * becomes Double.MAX_VALUE.
 */
package unnamed;

import java.util.List;

public class NearestNeighborIndex<P> implements CandidateSource<P> {

    /**
     * Held by reference, so later changes to the caller's list show up in later queries.
     */
    List<P> points;
    
    Distance<P> space;
    

    public NearestNeighborIndex(Distance<P> space) {
        this.space = space;
    }

    @Override public CandidateSource.Finder<P> createFinder() {
        return new Searcher(space);
    }


    @Override public void setPoints(List<P> points, boolean amend) {
        this.points = points;
    }

    /**
     * The results and distances buffers are reused on every findAll call instead of being
     * allocated per query.
     */
    private class Searcher implements CandidateSource.Finder<P> {

        IntList results = new IntList();
        GrowableDoubleArray distances = new GrowableDoubleArray();
        LinearNeighborSearch<P> index;

        Searcher(Distance<P> space) {
            // The list is passed to the search here and again on every query, so a finder made
            // before setPoints still sees the new list.
            index = new LinearNeighborSearch<>(space);
            index.setItems(points);
        }

        @Override public boolean findNearest(P query, double radius,
                                      NeighborList<P> ret) {
            double searchRadius = radius < 0 ? Double.MAX_VALUE : radius;
            index.setItems(points);
            // A non-negative return is the list position of the hit; lastDistance then gives that
            // hit's distance. Example: radius 2.0 with no point within 2.0 returns a negative
            // index, and the method returns false with ret left unchanged.
            final int i = index.nearest(query, searchRadius);
            if (i >= 0) {
                ret.item = points.get(i);
                ret.distance = index.lastDistance();
                ret.index = i;
                return true;
            }
            return false;
        }

        @Override public void findAll(P query, double maxRadius, int maxHits,
                                    ObjectPool<NeighborList<P>> pool) {
            // Entries already in the pool are discarded, so after the call the pool holds only
            // this query's hits, one obtained entry per hit.
            pool.reset();
            double searchRadius = maxRadius < 0 ? Double.MAX_VALUE : maxRadius;
            index.setItems(points);
            results.reset();
            distances.reset();
            index.nearestWithin(query, searchRadius, maxHits, results, distances);
            // results and distances are parallel, so entry i of each describes the same hit.
            for(int i=0; i<results.size; i++) {
                int index = results.get(i);
                NeighborList<P> list = pool.obtain();
                list.distance = distances.get(i);
                list.item = points.get(index);
                list.index = index;
            }
        }
    }
}
