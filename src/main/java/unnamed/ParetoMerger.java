/*
 * Keeps one best candidate match per slot, grouping first by indexA, then by indexB, or both,
 * depending on the maximizing and keepTies flags. The result goes into currentFront. Both filters
 * share the scratch tables indexTable and valueTable. Each filter resets and refills them, so the
 * filters run one after another and never interleave. Any slot whose best value is tied under the
 * comparator is dropped from the output.
 */
package unnamed;

import java.util.Comparator;
import org.ddogleg.struct.FastAccess;
import org.ddogleg.struct.FastArray;

public class ParetoMerger {
    /**
     * For each slot, holds a batch index, -1 for empty, or -2 for tied.
     */
    private final IntList indexTable = new IntList();
    /**
     * For each slot, holds the best value seen so far, which stays meaningful while the slot is
     * tied.
     */
    private final GrowableDoubleArray valueTable = new GrowableDoubleArray();
    /**
     * Receives the indexA-filtered front when maximizing and keepTies are both set, and is then
     * fed to filterByB.
     */
    private final FastArray<ScoredMatch> pendingFront = new FastArray<>(ScoredMatch.class);
    private final FastArray<ScoredMatch> currentFront = new FastArray<>(ScoredMatch.class);
    private final Comparator<Double> comparator;
    private final boolean maximizing;
    private final boolean keepTies;

    public ParetoMerger(Comparator<Double> comparator, boolean maximizing, boolean keepTies) {
        this.comparator = comparator;
        this.maximizing = maximizing;
        this.keepTies = keepTies;
    }

    // indexTable slots: -1 means empty, -2 means the best value is tied
    private void filterByB(FastAccess<ScoredMatch> batch, int strategy, FastArray<ScoredMatch> result) {
        valueTable.resize(strategy);
        indexTable.resize(strategy);
        for (int i = 0; i < strategy; i++) indexTable.data[i] = -1;
        for (int i = 0; i < batch.size(); i++) {
            ScoredMatch c = batch.get(i);
            int bi = c.indexB;
            int existing = indexTable.data[bi];
            if (existing == -1) {
                indexTable.data[bi] = i;
                valueTable.data[bi] = c.value;
            } else if (existing == -2) {
                // A tied slot is reopened only by a strictly better value. Another equal value
                // keeps it tied.
                if (comparator.compare(valueTable.data[bi], c.value) < 0) {
                    indexTable.data[bi] = i;
                    valueTable.data[bi] = c.value;
                }
            } else {
                ScoredMatch cur = batch.get(existing);
                int cmp = comparator.compare(cur.value, c.value);
                if (cmp < 0) {
                    indexTable.data[bi] = i;
                    valueTable.data[bi] = c.value;
                } else if (cmp == 0) {
                    // The tie marker overwrites the index, but valueTable keeps the tied value for
                    // the later comparisons.
                    indexTable.data[c.indexB] = -2;
                }
            }
        }

        result.reset();
        for (int i = 0; i < strategy; i++) {
            int idx = indexTable.data[i];
            if (idx >= 0) result.add(batch.get(idx));
        }
    }

    /**
     * Mirrors filterByB but keys on indexA, with the int argument giving the slot count.
     */
    private void filterByA(FastAccess<ScoredMatch> batch, int keepTies, FastArray<ScoredMatch> output) {
        valueTable.resize(keepTies);
        indexTable.resize(keepTies);
        int i;
        for (i = 0; i < keepTies; i++) indexTable.data[i] = -1;
        for (i = 0; i < batch.size(); i++) {
            ScoredMatch c = batch.get(i);
            int slot = c.indexA;
            int existingIdx = indexTable.data[slot];
            if (existingIdx == -1) {
                indexTable.data[slot] = i;
                valueTable.data[slot] = c.value;
            } else if (existingIdx == -2) {
                if (comparator.compare(valueTable.data[slot], c.value) < 0) {
                    indexTable.data[slot] = i;
                    valueTable.data[slot] = c.value;
                }
            } else {
                ScoredMatch cSlot = batch.get(existingIdx);
                int cmp = comparator.compare(cSlot.value, c.value);
                if (cmp < 0) {
                    indexTable.data[c.indexA] = i;
                    valueTable.data[c.indexA] = c.value;
                } else if (cmp == 0) {
                    indexTable.data[c.indexA] = -2;
                }
            }
        }

        output.reset();
        // Slots still at -1 or -2 are skipped, so the output may be shorter than the slot count,
        // or empty.
        for (i = 0; i < keepTies; i++) {
            int idx = indexTable.data[i];
            if (idx >= 0) output.add(batch.get(idx));
        }
    }

    public boolean isKeepTies() {
        return keepTies;
    }

    public boolean isMaximizing() {
        return maximizing;
    }

    /**
     * Returns the live internal array, which the next update overwrites.
     */
    public FastAccess<ScoredMatch> getCurrentFront() {
        return currentFront;
    }

    /**
     * validCount sizes the indexA table and totalCandidates the indexB table. Without maximizing
     * or keepTies, the candidates are copied through unfiltered. Maximizing alone filters only by
     * indexA. keepTies alone filters only by indexB. Both together run indexA then indexB.
     */
    public void update(FastAccess<ScoredMatch> candidates, int validCount, int totalCandidates) {
        if (maximizing) {
            if (keepTies) {
                filterByA(candidates, validCount, pendingFront);
                candidates = pendingFront;
            } else {
                filterByA(candidates, validCount, currentFront);
                return;
            }
        } else if (!keepTies) {
            currentFront.reset();
            currentFront.addAll(candidates);
            return;
        }
        filterByB(candidates, totalCandidates, currentFront);
    }
}
