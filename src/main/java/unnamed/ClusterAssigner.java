/*
 * Scores candidate models built from a minimal subset of samples and keeps the cheapest. generate
 * feeds the first minSampleSize samples to kCentroids. For each returned candidate it sums
 * assignmentIn's cost over the remaining samples' first parts, then combines the candidate with
 * the stored centroid and adds assignmentOut's cost over every sample's second part. generate
 * reads whichever centroid was last set through addCentroid, setCentroid or applyTo.
 */
package unnamed;

import java.util.List;

/**
 * Generates candidates from the first samples and keeps the candidate with
 * the lowest total error over all samples.
 */
public class ClusterAssigner implements Acceptor<Candidate, StateBundle>
{
    private final ObjectPool<Edge> tempCentroids = new ObjectPool<>(10, Edge::new);

    private Candidate centroid = new Candidate();
    private final Candidate scratch = new Candidate();

    private final ObjectPool<Candidate> candidates = new ObjectPool<>(4, Candidate::new);

    private final ModelSelector<Candidate, Edge> kCentroids;

    private final Callback2<Candidate, Edge> assignmentIn;
    private final Callback2<Candidate, Edge> assignmentOut;

    int offset;

    public ClusterAssigner(ModelSelector<Candidate, Edge> kCentroids,
                           Callback2<Candidate, Edge> assignmentIn,
                           Callback2<Candidate, Edge> assignmentOut,
                           int allowedOverlap )
    {
        this.kCentroids = kCentroids;
        this.assignmentIn = assignmentIn;
        this.assignmentOut = assignmentOut;
        this.offset = allowedOverlap;
    }

    @Override
    public int getMinimumPoints() {
        // Adds the allowed overlap to the selector's minimum. For example, a minimum of 3 with
        // offset 2 asks for 5 samples, which leaves 2 beyond the generating subset for scoring by
        // assignmentIn.
        return kCentroids.minSampleSize() + offset;
    }

    @Override
    public boolean generate(List<StateBundle> samples, Candidate output)
    {
        int sampleSize = kCentroids.minSampleSize();
        tempCentroids.clear();
        for (int i = 0; i < sampleSize; i++)
        {
            StateBundle s = samples.get(i);
            Edge edge = tempCentroids.acquire();
            edge.point = s.first;
            edge.target = s.config;
        }

        candidates.clear();
        kCentroids.accepts(tempCentroids.items(), candidates);

        // Pick the best matching transform.
        double bestCost = Double.MAX_VALUE;
        Candidate best = null;

        // Reuses the first pooled edge as a scratch holder; its subset contents are overwritten as
        // soon as scoring starts.
        Edge stateEdge = tempCentroids.get(0);
        for (int s = 0; s < candidates.size; s++) {
            Candidate transform = candidates.get(s);
            assignmentIn.select(transform);

            double cost = 0;
            // Measure the error of the samples not used to generate the candidates.
            for (int i = sampleSize; i < samples.size(); i++)
            {
                StateBundle b = samples.get(i);
                stateEdge.point = b.first;
                stateEdge.target = b.config;

                // Costs are summed without normalising, so every candidate is compared on totals
                // over the same sample set.
                cost += assignmentIn.cost(stateEdge);
            }

            // Measure the error after a transform.
            transform.combineInto(centroid, scratch);

            // scratch holds the candidate combined with the stored centroid. assignmentOut is
            // scored on every sample, including the generating subset.
            assignmentOut.select(scratch);
            for (int i = 0; i < samples.size(); i++)
            {
                StateBundle b = samples.get(i);
                stateEdge.point = b.second;
                stateEdge.target = b.config;

                cost += assignmentOut.cost(stateEdge);
            }

            // The strict comparison keeps the earliest candidate on ties, and a NaN or infinite
            // total is never chosen.
            if (cost < bestCost) {
                bestCost = cost;
                best = transform;
            }
        }

        // Returns false when kCentroids produced no candidates or when no total came out below
        // Double.MAX_VALUE.
        if (best == null)
            return false;

        output.setTo(best);
        return true;
    }

    /**
     * Writes through setTo into the current centroid object; after setCentroid, that object is the
     * one the caller passed.
     */
    public void addCentroid( Candidate candidate ) {
        centroid.setTo(candidate);
    }

    public void setCentroid( Candidate centroid ) {
        // Keeps the caller's object itself, so later changes to it affect subsequent generate
        // calls.
        this.centroid = centroid;
    }

    /**
     * Sets the centroid from the command's assignment and installs the command's first and second
     * at edge slot 0 of the in and out callbacks.
     */
    public void applyTo(Command command) {
        addCentroid(command.assignment);
        assignmentIn.setEdge(0, command.first);
        assignmentOut.setEdge(0, command.second);
    }
}
