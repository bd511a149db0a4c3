/*
 * Builds a local graph from a list of subview nodes plus the nodes their edge sets point to,
 * normalises the copied candidates, runs the configured optimisation and combines the results back
 * into the caller's nodes. layout must run before optimize. It fills nodeMap, which pairs each
 * external node id with its local copy, and it sets the inliers and newInliers flag arrays and the
 * scale that optimize reuses. Both flag arrays grow as neighbour nodes are pulled in, and they are
 * copied into the selection flags through the markSelection callback.
 */
package unnamed;

import org.ddogleg.struct.DogArray_B;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class GraphLayout implements Base {
    LayoutOptions options = new LayoutOptions();

    double scale;

    GraphModel graph = new GraphModel();

    /**
     * Maps an external node id to its local copy in graph; addSubview requires each id to be new
     * within one layout.
     */
    Map<String, GraphModel.SubviewNode> nodeMap = new HashMap<>();

    /**
     * One flag per local subview: false for the starting nodes, appended true for each neighbour
     * pulled in by addLinks, and settable by name through select.
     */
    DogArray_B inliers = new DogArray_B();

    /**
     * Grows by one true flag only when a neighbour pulled in by addLinks creates an inlier set
     * this array does not yet cover.
     */
    DogArray_B newInliers = new DogArray_B();

    /**
     * The caller's nodes from the last layout call; optimize combines results back into them.
     */
    final List< GraphModel.SubviewNode > subviews = new ArrayList<>();

    @Nullable2
    PrintStream log;

    Candidate scratch = new Candidate();

    Candidate target = new Candidate();

    List<Link> links = new ArrayList<>();

    Candidate workBox = new Candidate();

    public GraphLayout(){
        // The optimisation runs with its own scaling disabled, while computeScale divides
        // candidates by scale here.
        options.scaleEnabled = false;
    }

    public LayoutOptions getOptions(){
        return options;
    }

    public double getScale() {
        return scale;
    }

    public GraphModel getGraph() {
        return graph;
    }

    protected void accumulateScale(Candidate subview, Candidate global) {
        // Works on a copy so the local candidate stays as it is; scaling the copy by scale
        // counters the division in computeScale.
        workBox.copyFrom(subview);
        workBox.values.scale(scale);
        target.combine(workBox, global);
        return;
    }

    protected void markSelection(SelectionState selection) {
        // Both arrays must match the selection's node and edge counts; each true flag marks that
        // item selected, and false flags leave it untouched.
        Assertions.assertEquals(newInliers.size, selection.flags.nodes.size);
        for (int k = 0; k < newInliers.size; ++k) {
            if (newInliers.get(k))
                selection.flags.nodes.get(k).selected = true;
        }
        Assertions.assertEquals(inliers.size, selection.flags.inlierEdges.size);
        for (int l = 0; l < inliers.size; ++l) {
            if (inliers.get(l))
                selection.flags.inlierEdges.get(l).selected = true;
        }
        return;
    }

    public boolean optimize(Context2 context) {
        // A failed run returns false before any result reaches the caller's nodes.
        if (!options.run(context, graph, this::markSelection))
            return false;

        for (int k = 0; k < subviews.size(); ++k) {
            GraphModel.SubviewNode node = subviews.get(k);
            GraphModel.SubviewNode node1 = nodeMap.get(node.signature.id);
            Objects.requireNonNull(node1);
            // Only nodes whose local flag is still false get a result; for example, a node flagged
            // by select keeps its candidate.
            if (!inliers.get(node1.index))
                accumulateScale(node1.candidate, node.candidate);
        }

        return true;
    }

    /** Transforms all subviews by {@link #scratch} and normalizes them by the largest value found. */
    void computeScale() {
        target.copyFrom(graph.subviews.get(0).candidate);
        target.copyTo(scratch);
        // scale ends as the largest value over all combined candidates; with maxima 2, 5 and 3 it
        // is 5, and every value is divided by 5.
        scale = 0.0;

        for (int k = 0; k < graph.subviews.size(); ++k) {
            Candidate f = graph.subviews.get(k).candidate;
            scratch.combine(f, workBox);
            f.copyFrom(workBox);
            scale = Math.max(scale, workBox.values.max());
        }

        for (int l = 0; l < graph.subviews.size(); ++l) {
            graph.subviews.get(l).candidate.values.divideBy(scale);
        }

        return;
    }

    private void addSubview(GraphModel bvg, GraphModel.SubviewNode inlier) {
        GraphModel.NodeSignature signature = bvg.signatureOf(inlier);
        // Subviews with the same signature key share one inlier set, which is created the first
        // time that key is seen.
        GraphModel.NodeSignature inlierSet = graph.inlierSets.get(signature.key);

        if (inlierSet == null)
            inlierSet = graph.createInlierSet(signature);

        GraphModel.SubviewNode subview = graph.addSubview(inlier.signature, inlierSet);
        subview.candidate.copyFrom(inlier.candidate);
        links.add(inlierSet.link);

        // Fails if the id was already mapped, so addLinks must check nodeMap before adding a
        // neighbour.
        Assertions.assertTrue(nodeMap.put(inlier.signature.id, subview) == null);
        return;
    }

    private void assignInliers(GraphModel bvg, List< GraphModel.SubviewNode > inliers) {
        // Starts with one false flag per input node; graph and nodeMap are cleared so repeated
        // layouts do not mix.
        this.inliers.reset().resize(inliers.size(), false);
        nodeMap.clear();
        graph.reset();

        for (int k = 0; k < inliers.size(); ++k) {
            GraphModel.SubviewNode node = inliers.get(k);
            addSubview(bvg, node);
        }

        // Sized after the input nodes are added, so only sets created by neighbours added later
        // can extend it.
        newInliers.reset().resize(graph.inlierSets.size(), false);

        for (int k = 0; k < inliers.size(); ++k) {
            GraphModel.SubviewNode node = inliers.get(k);
            Assertions.assertTrue(!node.inliers.isEmpty(), "BUG no inliers");

            for (int i = 0; i < node.inliers.size; ++i)
                addLinks(bvg, node, i);
        }

        Assertions.assertEquals(links.size(), graph.subviews.size());
        return;
    }

    private void addLinks(GraphModel bvg, GraphModel.SubviewNode inlier, int offset) {
        GraphModel.SubviewNode owner = nodeMap.get(inlier.signature.id);
        Objects.requireNonNull(owner);
        Assertions.assertTrue(!inlier.inliers.isEmpty(), "BUG no inliers");
        // Copies the inlier set at offset, one edge and value at a time, into a new set grown on
        // the local owner.
        GraphModel.InlierSet input = inlier.inliers.get(offset);
        GraphModel.InlierSet output = owner.inliers.grow();

        for (int j = 0; j < input.edges.size; ++j) {
            EdgeSet.Edge edge = input.edges.get(j);

            // An edge to a node not yet in the local graph pulls that node in from bvg and flags
            // it true; the new node's own edges are not followed.
            if (nodeMap.get(edge.id) == null) {
                GraphModel.SubviewNode inlier2 = bvg.findNode(edge.id);
                addSubview(bvg, inlier2);
                inliers.add(true);

                if (newInliers.size != graph.inlierSets.size())
                    newInliers.add(true);
            }

            output.edges.add(edge);
            // The same link is written for every edge, so the copy ends with the input's link.
            output.link = input.link;
            output.values.add(input.values.get(j));
        }
        return;
    }

    public void layout(GraphModel bvg, List< GraphModel.SubviewNode > inliers) {
        links.clear();
        subviews.clear();
        // Keeps the caller's list so optimize can write results back into those nodes.
        subviews.addAll(inliers);

        assignInliers(bvg, inliers);

        computeScale();

        if (log != null)
            log.printf("subviews.size=%d subgraph.size=%d scale=%.2e\n", inliers.size(), graph.subviews.size(), scale);
        return;
    }

    public void select(String name) {
        // Throws NullPointerException if no local node has this name.
        inliers.set(Objects.requireNonNull(graph.nodesByName.get(name)).index, true);
        return;
    }

    public Candidate getTarget() {
        return target;
    }

    public Candidate getScratch() {
        return scratch;
    }

    @Override
    public void report(@Nullable2 PrintStream out, @Nullable2 Set< String > names) {
        // log comes from Assertions.redirect; when it is non-null, layout prints sizes and scale.
        log = Assertions.redirect(this, out);
        Assertions.writeReport(out, names, options);
        return;
    }
}
