package unnamed;

/**
 * Graph segmentation of an image of type T (Felzenszwalb-Huttenlocher): the pixels are the vertices of a graph whose
 * edges join neighbouring pixels, weighted by how much the pixels differ. Written here: the graph's edge, which the
 * edge builders (EdgeDetector) fill in.
 */
public class EdgeTypes<T extends ImageBase<T>> {

    /** An edge between the pixels with vertex ids from and to (y * width + x). */
    public static class Edge {
        public float weight;
        public int from;
        public int to;
    }
}
