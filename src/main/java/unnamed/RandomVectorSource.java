package unnamed;

import org.ddogleg.nn.alg.VpTree;

/**
 * Nearest-neighbour search of double vectors over a vantage-point tree (ddogleg's), whose vantage points are
 * picked at random from the seed. Its distances are squared Euclidean ones.
 */
public class RandomVectorSource extends SearchAdapter<double[]> {

    public RandomVectorSource(long seed) {
        super(new VpTree(seed));
    }
}
