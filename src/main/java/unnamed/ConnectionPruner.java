/*
 * Decides which levels of a Document2 to list when the document holds more levels than a frame
 * limit. bind builds one pooled Node2 per entry from its bounds, and attach later updates a node's
 * coverage from a population. createLayer gathers frames from the population and measures coverage
 * for the newest level against threshold. It may add the newest indexes, then prune adds older
 * levels that have the fewest connections to the level best connected to the newest one.
 * keptIndices is reused and returned by each call, so its contents change on the next call.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Set;

public class ConnectionPruner implements LayerFactory {
    @Nullable2
    protected PrintStream log;
    /**
     * Coverage below this value makes keepCurrent true, which skips adding the newest indexes in
     * createLayer.
     */
    public double threshold = 0.4;
    protected final IntList keptIndices = new IntList();
    protected ObjectPool<Node2> nodes = new ObjectPool<>(Node2::new, Node2::clear);
    Coverage coverageTracker = new Coverage();
    protected NodeBucket<Frame> frames = new NodeBucket<>(Frame.class);
    protected Graph connectionMatrix = new Graph();
    Cluster clusterSelector = new ClusterImpl();
    Tracker keepFlags = new Tracker();

    public ConnectionPruner() {
    }

    public ConnectionPruner(double threshold) {
        this.threshold = threshold;
    }

    @Override
    public void bind(Array2<Document2.Entry> entries) {
        // Nodes are acquired in entry order. attach and keepCurrent look nodes up by entry.id, so
        // ids must match the acquisition order.
        nodes.releaseAll();
        for (int i = 0; i < entries.size; i++) {
            Document2.Entry entry = entries.get(i);
            Node2 layerNode = nodes.acquire();
            Bounds entryBounds = entry.bounds;
            layerNode.first = entryBounds.low;
            layerNode.second = entryBounds.high;
        }
        keptIndices.reset();
    }

    @Override
    public void attach(Population<?> population, Document2.Entry entry) {
        Node2 layerNode = nodes.get(entry.id);
        // With age 0 or less, coverage is raised to capacity but never lowered (capacity 5,
        // coverage 3 gives 5). With a positive age, age replaces it (age 7 gives 7).
        layerNode.coverage = population.getAge() <= 0 ? Math.max(population.getCapacity(), layerNode.coverage) : population.getAge();
    }

    protected boolean keepCurrent(Document2<?> document) {
        Document2.Level lastLevel = document.levels.last();
        Node2 lastNode = nodes.get(lastLevel.entry.id);
        // Coverage is measured for the last level's node, using its bounds, over every collected
        // frame point truncated to int.
        coverageTracker.start(lastNode.coverage, lastNode.first, lastNode.second);

        for (int i = 0; i < frames.size; i++) {
            Point23 framePoint = frames.get(i).point;
            coverageTracker.record((int) framePoint.x, (int) framePoint.y);
        }

        coverageTracker.finish();
        return coverageTracker.getCoverage() < threshold;
    }

    protected void prune(Document2<?> document, int count) {
        // Does nothing when there is nothing to remove or only one level exists.
        if (count <= 0 || document.levels.size < 2) {
            return;
        }

        clusterSelector.clear();
        // Maps each level key to its level index, so that edge targets, looked up by entry id,
        // resolve to a level.
        for (int i = 0; i < document.levels.size; i++) {
            Document2.Level level = document.levels.get(i);
            clusterSelector.addTo(level.key, i);
        }

        connectionMatrix.resize(document.levels.size, document.levels.size);
        connectionMatrix.clearEdges();

        // The last (current) level is never a source. Edges into a source's own level are not
        // counted.
        for (int i = 0; i < document.levels.size - 1; i++) {
            Document2.Level level = document.levels.get(i);
            for (int j = 0; j < level.groups.size; j++) {
                Document2.Group group = level.groups.get(j);
                for (int k = 0; k < group.edges.size; k++) {
                    Document2.Edge edge = group.edges.get(k);
                    int targetLevel = clusterSelector.get(edge.entry.id);
                    if (i != targetLevel) {
                        connectionMatrix.connect(i, targetLevel);
                    }
                }
            }
        }

        if (log != null) {
            connectionMatrix.print("");
        }

        int currentIndex = document.levels.size - 1;
        int bestPredIndex = connectionMatrix.findBest(currentIndex);

        if (log != null) {
            log.println("Frame with best connection to current " + bestPredIndex);
        }

        // Setting the best predecessor's own distance to the maximum makes the loop skip it as a
        // candidate.
        connectionMatrix.setDistance(bestPredIndex, bestPredIndex, Integer.MAX_VALUE);

        // Each step picks the candidate with the fewest connections to the best predecessor. A
        // strict less-than lets the first of equal candidates win, and a distance of 0 stops the
        // scan at once. With distances [3, MAX, 1, 1], index 2 is chosen. The chosen index is then
        // set to the maximum so later steps skip it.
        for (int removalStep = 0; removalStep < count; removalStep++) {
            int lowestDistance = Integer.MAX_VALUE;
            int removeIndex = -1;

            for (int candidateIndex = 0; candidateIndex < document.levels.size - 1; candidateIndex++) {
                int distance = connectionMatrix.distance(candidateIndex, bestPredIndex);
                if (distance == Integer.MAX_VALUE) {
                    continue;
                }
                if (distance == 0) {
                    if (log != null) {
                        log.println("No connection index " + candidateIndex);
                    }
                    lowestDistance = 0;
                    removeIndex = candidateIndex;
                    break;
                }
                if (distance < lowestDistance) {
                    lowestDistance = distance;
                    removeIndex = candidateIndex;
                }
            }

            if (log != null) {
                log.println("Worst index " + removeIndex + "  count " + lowestDistance);
            }

            keptIndices.add(removeIndex);
            connectionMatrix.setDistance(removeIndex, bestPredIndex, Integer.MAX_VALUE);
        }
    }

    @Override
    public void setLogger(@Nullable2 PrintStream log, @Nullable2 Set<String> correctLabels) {
        this.log = log;
    }

    @Override
    public IntList createLayer(Population<?> population, int maxFrames, int neededFrames, Document2<?> document) {
        keptIndices.reset();
        // When the levels already fit within maxFrames, an empty list is returned.
        if (document.levels.size <= maxFrames) {
            return keptIndices;
        }

        frames.reset();
        population.crossoverPair(frames.toList());

        boolean keepCurrent = keepCurrent(document);
        if (!keepCurrent) {
            for (int i = 0; i < neededFrames; i++) {
                keptIndices.add(document.levels.size - i - 1);
            }
        }

        if (log != null) {
            log.println("keep_current=" + keepCurrent + " coverage=" + coverageTracker.getCoverage());
        }

        // With 10 levels, maxFrames 6 and 2 indexes already added, prune is asked for 2 more.
        int pruneCount = document.levels.size - maxFrames - keptIndices.size;
        prune(document, pruneCount);
        keepFlags.record(keptIndices.values, keptIndices.size);
        return keptIndices;
    }

    /**
     * Pooled per-entry record. first and second take the entry's bounds low and high, and coverage
     * is updated by attach. clear is the pool's reset action and sets -1, -1 and 0.
     */
    protected static class Node2 {
        public int first;
        public int second;
        public int coverage;

        public void clear() {
            first = -1;
            second = -1;
            coverage = 0;
        }
    }
}
