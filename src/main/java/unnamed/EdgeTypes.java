package unnamed;

import java.util.Arrays;
import java.util.Comparator;

import org.ddogleg.struct.DogArray_I32;

/**
 * Graph segmentation of an image of type T (Felzenszwalb-Huttenlocher): the pixels are the vertices of a graph whose
 * edges join neighbouring pixels, weighted by how much the pixels differ (the edges come from an
 * {@link EdgeDetector}). Edges are taken lightest first; an edge joins its two regions when its weight is at most
 * each region's threshold, the region's heaviest inner edge plus k over its size. Regions still smaller than the
 * minimum size are then joined to a neighbour along the remaining edges, lightest first.
 */
public class EdgeTypes<T extends ImageBase<T>> {

    /** An edge between the pixels with vertex ids from and to (y * width + x). */
    public static class Edge {
        public float weight;
        public int from;
        public int to;
    }

    private static final Comparator<Edge> BY_WEIGHT = (a, b) -> Float.compare(a.weight, b.weight);

    private final float k;
    private final int minimumSize;
    private final EdgeDetector<T> edgeDetector;

    private final ObjectPool<Edge> edges = new ObjectPool<>(Edge::new);
    private Edge[] sorted = new Edge[0];

    /** Per vertex: its parent in the region's tree (a root is its own parent), the region's size and threshold. */
    private int[] parent = new int[0];
    private int[] size = new int[0];
    private float[] threshold = new float[0];

    /** The vertex id of each region's root, in order of the roots' ids. */
    private final DogArray_I32 labelMap = new DogArray_I32();
    /** The pixel count of each region, in the same order. */
    private final DogArray_I32 regions = new DogArray_I32();

    public EdgeTypes(float k, int minimumSize, EdgeDetector<T> edgeDetector) {
        this.k = k;
        this.minimumSize = minimumSize;
        this.edgeDetector = edgeDetector;
    }

    /**
     * Segments the input; output (reshaped to the input) gets, for each pixel, the vertex id of its region's root.
     */
    public void process(T input, IntPixelBuffer output) {
        int width = input.width, height = input.height, n = width * height;
        output.reshape(width, height);
        if (parent.length < n) {
            parent = new int[n];
            size = new int[n];
            threshold = new float[n];
        }
        for (int i = 0; i < n; i++) {
            parent[i] = i;
            size[i] = 1;
            threshold[i] = k;
        }

        edges.reset();
        edgeDetector.buildEdges(input, edges);
        int count = edges.size;
        if (sorted.length < count)
            sorted = new Edge[count];
        for (int i = 0; i < count; i++)
            sorted[i] = edges.get(i);
        Arrays.sort(sorted, 0, count, BY_WEIGHT);

        // edges that joined nothing stay at the front of sorted, still lightest first
        int unused = 0;
        for (int i = 0; i < count; i++) {
            Edge e = sorted[i];
            int a = find(e.from), b = find(e.to);
            if (a == b)
                continue;
            if (e.weight <= threshold[a] && e.weight <= threshold[b]) {
                int root = join(a, b);
                threshold[root] = e.weight + k / size[root];
            } else {
                sorted[unused++] = e;
            }
        }
        for (int i = 0; i < unused; i++) {
            Edge e = sorted[i];
            int a = find(e.from), b = find(e.to);
            if (a != b && (size[a] < minimumSize || size[b] < minimumSize))
                join(a, b);
        }

        labelMap.reset();
        regions.reset();
        for (int y = 0, v = 0; y < height; y++) {
            for (int x = 0; x < width; x++, v++) {
                int root = find(v);
                output.setValue(x, y, root);
                if (root == v) {
                    labelMap.add(v);
                    regions.add(size[v]);
                }
            }
        }
    }

    /** Root of vertex v's region, shortening the path on the way. */
    private int find(int v) {
        int root = v;
        while (parent[root] != root)
            root = parent[root];
        while (parent[v] != root) {
            int next = parent[v];
            parent[v] = root;
            v = next;
        }
        return root;
    }

    /** Joins the regions of roots a and b, the smaller under the larger; returns the new root. */
    private int join(int a, int b) {
        if (size[a] < size[b]) {
            int t = a;
            a = b;
            b = t;
        }
        parent[b] = a;
        size[a] += size[b];
        return a;
    }

    public InputType<T> getInputType() {
        return edgeDetector.getInputType();
    }

    /** The root vertex id of each region found by the last process. */
    public DogArray_I32 getLabelMap() {
        return labelMap;
    }

    /** The pixel count of each region found by the last process, in the order of {@link #getLabelMap()}. */
    public DogArray_I32 getRegions() {
        return regions;
    }
}
