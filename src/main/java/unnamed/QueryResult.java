package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A network: a sequence of named nodes ({@link ProgramSlot}), each a function of tensors of type T. A node reads the
 * output of the one source node it names, or, naming none, the output of the node before it (the first node: the
 * network's input).
 */
public class QueryResult<T extends Element2<T>, F extends BaseCombiner<T>> {
    protected final List<ProgramSlot<T, F>> sequence;
    protected final Class<T> elementClass;
    protected final Map<String, ProgramSlot<T, F>> lookup = new HashMap<>();
    /** Shape of one output of each node, by node name, once the shapes are set. */
    protected final Map<String, int[]> outputShapes = new HashMap<>();

    public QueryResult(List<ProgramSlot<T, F>> sequence, Class<T> elementClass) {
        this.sequence = sequence;
        this.elementClass = elementClass;
        for (ProgramSlot<T, F> node : sequence) {
            if (lookup.put(node.name, node) != null)
                throw new IllegalArgumentException("Two nodes are named " + node.name);
        }
    }

    /**
     * Sets the shape of one input of the network (without the mini-batch axis), then, node by node, hands each
     * function the shape of its input and keeps the shape of its output.
     */
    public void setIndices(int... inputShape) {
        outputShapes.clear();
        int[] previous = inputShape;
        for (ProgramSlot<T, F> node : sequence) {
            int[] shape;
            if (node.children.isEmpty()) {
                shape = previous;
            } else if (node.children.size() == 1) {
                shape = outputShapes.get(node.children.get(0).text);
                if (shape == null)
                    throw new IllegalArgumentException("Node " + node.name + " reads " + node.children.get(0).text
                            + ", which is not a node before it");
            } else {
                throw new IllegalArgumentException("Node " + node.name + " reads several nodes: the sources show no way to join them");
            }
            node.solver.initialize(shape);
            previous = node.solver.getDimension();
            outputShapes.put(node.name, previous);
        }
    }

    /** Hands each node whose name has parameters those parameters. */
    public void setNamedValues(Map<String, List<T>> parameters) {
        for (ProgramSlot<T, F> node : sequence) {
            List<T> values = parameters.get(node.name);
            if (values != null)
                node.solver.combineAll(values);
        }
    }
}
