package unnamed;

/**
 * Builds the edges of an image's pixel graph for the graph segmentation (EdgeTypes): one edge per pair of
 * neighbouring pixels, weighted by their difference.
 */
public interface EdgeDetector<T extends ImageBase<T>> {

    /** Adds the edges of image to edges. */
    void buildEdges(T image, ObjectPool<EdgeTypes.Edge> edges);

    InputType<T> getInputType();
}
