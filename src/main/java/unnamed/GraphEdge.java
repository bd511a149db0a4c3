package unnamed;

/**
 * An edge of a graph ({@link GraphPool}) from its source node to its target node.
 *
 * @param <N> the type of the node values
 * @param <E> the type of the edge value
 */
public class GraphEdge<N, E> {
    public GraphNode<N, E> source;
    public GraphNode<N, E> target;
}
