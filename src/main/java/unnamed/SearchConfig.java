package unnamed;

/**
 * Which nearest-neighbour search {@link NeighborSearchFactory#create} builds, and its settings. The defaults are
 * ddogleg's (its ConfigNearestNeighborSearch).
 */
public class SearchConfig {

    public enum Type {
        /** Every point compared with the query. */
        EXHAUSTIVE,
        /** Vantage-point tree. */
        VP_TREE,
        /** One kd-tree. */
        KD_TREE,
        /** A forest of randomized kd-trees, approximate. */
        RANDOM_FOREST
    }

    public Type type = Type.EXHAUSTIVE;

    public final KdConfig kd = new KdConfig();

    public final ForestConfig forest = new ForestConfig();

    /** Seed of the random forest's random numbers. */
    public long seed = 0x42;

    public static class KdConfig {
        /** Most tree nodes one query visits (best bins first). */
        public int leafSize = Integer.MAX_VALUE;
    }

    public static class ForestConfig {
        /** Most tree nodes one query visits, over all trees. */
        public int leafSize = 2000;
        /** Number of trees. */
        public int treeCount = 10;
        /** Each split picks its axis at random among this many axes of the largest variance. */
        public int subsetSize = 5;
    }
}
