package unnamed;

/**
 * Chooses the side of the square cells an image is split into, so that points can be picked spread over it.
 */
public class BucketIndexer {

    /** Cells per picked point: with a few points per cell there is a choice in each. */
    public double cellsPerPoint = 0.25;

    /** The cell side that splits a width x height image into about count x cellsPerPoint cells, at least 1. */
    public int computeCellSize(int count, int width, int height) {
        double cells = Math.max(1, count * cellsPerPoint);
        return Math.max(1, (int) Math.ceil(Math.sqrt(width * (double) height / cells)));
    }
}
