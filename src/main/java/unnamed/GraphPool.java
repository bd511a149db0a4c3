/*
 * Recycles GraphEdge and GraphNode objects. Acquiring takes one from the free deque or creates a
 * new one, and records it in the used list. Releasing moves one back, while releaseAll and reset
 * move every used object back at once. As long as callers release only what they acquired, each
 * object sits in either the used list or the free deque.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A memory pool for {@link GraphEdge} and {@link GraphNode} objects.
 *
 * @param <N> the type of the node values in the graph nodes
 * @param <E> the type of the edge values in the graph edges
 */
public class GraphPool<N, E> {
    protected final List<GraphEdge<N, E>> usedEdges = new ArrayList<>();
    protected final ArrayDeque<GraphEdge<N, E>> freeEdges = new ArrayDeque<>();
    protected final List<GraphNode<N, E>> usedNodes = new ArrayList<>();
    protected final ArrayDeque<GraphNode<N, E>> freeNodes = new ArrayDeque<>();

    public GraphEdge<N, E> acquireEdge() {
        GraphEdge<N, E> edge =
            (freeEdges.isEmpty()) ? new GraphEdge<N, E>() : freeEdges.pop();
        // The object is recorded as used so it can be released later. Objects not acquired here
        // are rejected when released.
        usedEdges.add(edge);
        return edge;
    }

    public GraphNode<N, E> acquireNode() {
        GraphNode<N, E> node = (freeNodes.isEmpty()) ? new GraphNode<N, E>() : freeNodes.pop();
        usedNodes.add(node);
        return node;
    }

    public void releaseEdge(GraphEdge<N, E> edge) {
        // List.remove matches with equals and scans the list, so release time grows with the
        // number of used objects. Releasing the same object twice throws, because the second call
        // no longer finds it.
        if (!usedEdges.remove(edge)) {
            throw new IllegalArgumentException("The edge is not in the used list!");
        }
        freeEdges.add(edge);
    }

    public void releaseNode(GraphNode<N, E> node) {
        if (!usedNodes.remove(node)) {
            throw new IllegalArgumentException("The edge is not in the used list!");
        }
        freeNodes.add(node);
    }

    public void releaseAll() {
        // Objects go back with their fields untouched, so a reacquired edge or node may still hold
        // an old source, target, value or neighbors. reset clears these first.
        freeEdges.addAll(usedEdges);
        freeNodes.addAll(usedNodes);
        usedEdges.clear();
        usedNodes.clear();
    }

    public void reset() {
        // Clearing the references before returning objects to the pool keeps pooled objects from
        // holding graph values and nodes reachable.
        for (int i = 0; i < usedEdges.size(); i++) {
            GraphEdge<N, E> edge = usedEdges.get(i);
            edge.source = null;
            edge.target = null;
        }
        for (int i = 0; i < usedNodes.size(); i++) {
            GraphNode<N, E> node = usedNodes.get(i);
            node.value = null;
            node.neighbors.reset();
        }
        freeEdges.addAll(usedEdges);
        freeNodes.addAll(usedNodes);
        usedEdges.clear();
        usedNodes.clear();
    }
}
