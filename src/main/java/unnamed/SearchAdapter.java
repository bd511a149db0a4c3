package unnamed;

import java.util.List;

import org.ddogleg.nn.NearestNeighbor;
import org.ddogleg.nn.NnData;
import org.ddogleg.struct.DogArray;

/**
 * A nearest-neighbour search of ddogleg (a forest of kd-trees, a vantage-point tree) answering as a
 * {@link CandidateSource}: its answers copied into {@link NeighborList}s.
 */
public class SearchAdapter<P> implements CandidateSource<P> {

    final NearestNeighbor<P> search;

    public SearchAdapter(NearestNeighbor<P> search) {
        this.search = search;
    }

    /** The points' indexes are kept, as the answers give them. */
    @Override
    public void setPoints(List<P> points, boolean amend) {
        search.setPoints(points, true);
    }

    @Override
    public CandidateSource.Finder<P> createFinder() {
        final NearestNeighbor.Search<P> finder = search.createSearch();
        final NnData<P> one = new NnData<>();
        final DogArray<NnData<P>> found = new DogArray<>(NnData::new);
        return new CandidateSource.Finder<P>() {
            @Override
            public boolean findNearest(P query, double radius, NeighborList<P> ret) {
                if (!finder.findNearest(query, radius, one))
                    return false;
                ret.item = one.point;
                ret.index = one.index;
                ret.distance = one.distance;
                return true;
            }

            @Override
            public void findAll(P query, double maxRadius, int maxHits, ObjectPool<NeighborList<P>> pool) {
                pool.reset();
                found.reset();
                finder.findNearest(query, maxRadius, maxHits, found);
                for (int i = 0; i < found.size; i++) {
                    NnData<P> d = found.get(i);
                    NeighborList<P> n = pool.obtain();
                    n.item = d.point;
                    n.index = d.index;
                    n.distance = d.distance;
                }
            }
        };
    }
}
