package unnamed;

import org.ddogleg.struct.FastArray;

/**
 * A node of a graph ({@link GraphPool}): its value and the edges that join it to its neighbours.
 *
 * @param <N> the type of the node value
 * @param <E> the type of the edge values
 */
public class GraphNode<N, E> {
    public N value;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final FastArray<GraphEdge<N, E>> neighbors = new FastArray<>((Class) GraphEdge.class);
}
