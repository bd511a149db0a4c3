package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * Graph structure composed of {@link Node2 nodes} with {@link Edge edges} that
 * optionally have weights. Each node must have a unique ID associated with them.
 * Edges connect two nodes and are non-directional.
 * </p>
 */
public class Graph2 {

    /**
     * Hash map containing all the nodes
     */
    public final Map<String,Node2> nodes =  new HashMap<>();

    /**
     * Adds a node to the graph. Nodes must have unique IDs
     *
     * @param id    Unique ID.
     * @param index User defined index
     * @return The node.
     */
    public Node2 addNode( String id, int index ) {
        Node2 n = new Node2();
        n.id = id;
        n.index = index;
        // putIfAbsent returns the existing mapping and keeps it, so a non-null result means the id was already used.
        if( nodes.putIfAbsent(n.id,n) != null )
            throw new IllegalArgumentException("There was already a node with id="+n.id);

        return n;
    }

    /**
     * Connects two nodes together with an edge with a specified weight. Direction is assumed to be
     * non-existent. That is a loop back from dest to source can be traversed using the same edge.
     *
     * @param id0 Src node id. Must already be in the graph
     * @param id1 Dst node id. Must already be in the graph
     * @param weight Weight assigned the edge
     * @return The newly created edge.
     */
    public Edge addEdge(String id0, String id1, double weight) {
        Node2 src = nodes.get(id0);
        // An unknown id fails here, before any edge exists, so the graph is left unchanged.
        Objects.requireNonNull(src);
        Node2 dst = nodes.get(id1);
        Objects.requireNonNull(dst);
        
        Edge e = new Edge();
        e.src = src;
        e.dst = dst;
        e.weight = weight;

        // The same Edge object goes in both lists; when id0 equals id1 it appears twice in that
        // node's list.
        src.edges.add(e);
        dst.edges.add(e);

        return e;
    }

    /**
     * Removes all nodes and edges from the graph.
     */
    public void clear() {
        // Edges are reachable only through nodes, so they go too; Node2 objects held elsewhere
        // keep their edge lists.
        nodes.clear();
    }

    /**
     * Single node is some graph with a unique ID
     */
    public static class Node2 {
        /** Unique ID. */
        public String id = "";

        /** User defined index */
        public int index = -1;

        /** Edges adjacent to this node. Initially empty. */
        public final List<Edge> edges = new ArrayList<>();
    }

    /**
     * src and dst follow only the argument order of addEdge; use getOther to traverse in either
     * direction.
     */
    public static class Edge {
        /** Source node */
        public Node2 src;
        /** Destination node */
        public Node2 dst;
        /** User defined weight. Initially zero*/
        public double weight = 0;

        /**
         * Returns the node which is not the provided node.
         *
         * @param node is one of the nodes which form this edge.
         * @return The other node.
         */
        public Node2 getOther( Node2 node) {
            // Nodes are compared by reference, so a different Node2 with the same id is rejected.
            if( node == src)
                return dst;
            else if( node == dst)
                return src;
            else
                throw new IllegalArgumentException("Edge does not link to src.id="+node.id);
        }
    }
}
