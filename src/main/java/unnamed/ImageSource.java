package unnamed;

/**
 * The sampling pattern of a binary descriptor: points around a centre (within radius) at which the
 * image is read, and the pairs of those points (indexes into samplePoints) whose values are compared,
 * one descriptor bit per pair.
 */
public class ImageSource {
    public int radius;
    public GridPoint[] samplePoints;
    public GridPoint[] comparePairs;

    /** Number of bits of the descriptor: one per compared pair. */
    public int getLength() {
        return comparePairs.length;
    }
}
