package unnamed;

import java.util.List;

import org.ddogleg.nn.alg.AxisSplitter;
import org.ddogleg.nn.alg.AxisSplitterMedian;
import org.ddogleg.nn.alg.KdTree;
import org.ddogleg.nn.alg.KdTreeConstructor;
import org.ddogleg.nn.alg.KdTreeMemory;
import org.ddogleg.nn.alg.KdTreeSearch1;
import org.ddogleg.nn.alg.KdTreeSearchN;
import org.ddogleg.nn.alg.searches.KdTreeSearch1Standard;
import org.ddogleg.nn.alg.searches.KdTreeSearchNStandard;

/**
 * Nearest-neighbour search over a kd-tree (ddogleg's tree, built by splitting the points at the median of the
 * chosen axis). Each finder queries the current tree through its own copies of the single and k-nearest searches.
 */
public class GenericSearch<P> implements CandidateSource<P> {

    /** The tree of the current points; null before the first setPoints. */
    KdTree tree;

    final KdTreeMemory<P> memory = new KdTreeMemory<>();
    final KdTreeConstructor<P> constructor;
    final KdTreeSearch1<P> search1;
    final KdTreeSearchN<P> searchN;

    public GenericSearch(KdTreeSearch1<P> search1, KdTreeSearchN<P> searchN, AxisSplitter<P> splitter) {
        this.search1 = search1;
        this.searchN = searchN;
        this.constructor = new KdTreeConstructor<>(memory, splitter);
    }

    /** Exact search: every branch that may hold a nearer point is visited. */
    public GenericSearch(Distance<P> distance) {
        this(new KdTreeSearch1Standard<>(distance), new KdTreeSearchNStandard<>(distance), new AxisSplitterMedian<>(distance));
    }

    /** Builds the tree anew; the points' indexes are kept, as the answers give them. */
    @Override
    public void setPoints(List<P> points, boolean amend) {
        if (tree != null)
            memory.recycleGraph(tree);
        tree = constructor.construct(points, true);
    }

    @Override
    public CandidateSource.Finder<P> createFinder() {
        return new AbstractNeighborSearch<P>(search1.copy(), searchN.copy()) {
            @Override
            void resetHeap() {
                distanceQueue.setTree(tree);
                searcher.setTree(tree);
            }
        };
    }
}
