/*
 * Static factory that builds CandidateSource implementations for exhaustive, linear, kd-tree and
 * random forest neighbour search, plus a seeded random vector source. create dispatches on the
 * configuration's type and forwards only the settings that type uses.
 */
package unnamed;

import java.util.Random;

import org.ddogleg.nn.ConfigNearestNeighborSearch;
import org.ddogleg.nn.alg.AxisSplitterMedian;
import org.ddogleg.nn.alg.searches.KdTreeSearch1Bbf;
import org.ddogleg.nn.alg.searches.KdTreeSearchNBbf;

public class NeighborSearchFactory {
    
    /**
     * Creates a new exhaustive search.
     */
    public static <P> CandidateSource<P> createExhaustive( Distance<P> distance) {
        return new NearestNeighborIndex<>(distance);
    }
    
    /**
     * Creates a new neighbor search of the type given by the configuration.
     */
    public static <P> CandidateSource<P> create(ConfigNearestNeighborSearch config, Distance<P> distance) {
        switch (config.type) {
        case EXHAUSTIVE:
            return createExhaustive(distance);
        case VP_TREE:
            // VP_TREE is rejected with a RuntimeException instead of being built.
            throw new RuntimeException("VP-Tree needs to be updated to support the generic distance");
        case KD_TREE:
            // The kd-tree's maxNodesSearched setting is passed as createKdTree's leafSize
            // argument, which goes to both searchers.
            return createKdTree(distance, config.kdtree.maxNodesSearched);
        case RANDOM_FOREST:
                ConfigNearestNeighborSearch.RandomForest forest = config.randomForest;
                // Passes the forest's maxNodesSearched as leafSize and numConsiderSplit as
                // subsetSize, along with the configuration-wide randomSeed.
                return createRandomForest(distance, forest.maxNodesSearched, forest.numTrees, forest.numConsiderSplit, config.randomSeed);
        default:
            throw new RuntimeException("Unknown Type: " + config.type);
        }
    }
    
    public static <P> CandidateSource<P> createRandomForest(Distance<P> distance, int leafSize, int treeCount, int subsetSize, long seed) {
        // Seeding java.util.Random makes the sampler's sequence repeat for the same seed.
        Random random = new Random(seed);
        // The index constructor takes the tree count first and leafSize second.
        return new RandomForestIndex<P>(treeCount, leafSize, distance,
                new AxisSplitterMedian<>(distance, new RandomSampler(random, subsetSize)));
    }


    /**
     * Creates a new linear neighbor search.
     */
    public static <P> CandidateSource<P> createLinear(Distance<P> distance) {
        return new GenericSearch<>(distance);
    }
    
    /**
     * Creates a new kd-tree.
     */
    public static <P> CandidateSource<P> createKdTree(Distance<P> distance, int leafSize) {
        // The single-neighbour and multi-neighbour searchers get the same distance and leafSize,
        // and the median splitter gets the same distance.
        return new GenericSearch<>(new KdTreeSearch1Bbf<>(distance, leafSize),
                new KdTreeSearchNBbf<>(distance, leafSize), new AxisSplitterMedian<>(distance));
    }

    /**
     * Creates a random vector generator.
     *
     * @return New Generator
     */
    public static CandidateSource<double[]> createRandomVectors(long seed) {
        return new RandomVectorSource(seed);
    }
    
    
}
