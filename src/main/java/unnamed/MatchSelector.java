package unnamed;

import java.util.List;

/**
 * Selects the candidate that matches the largest number of pairs.
 */
public class MatchSelector {
    int bestCount;
    Matcher matcher;

    public MatchSelector() {
        this(ListUtil.toSettings(new SolverConfig2(SolverConfig2.Algorithm.GEOMETRIC)));
    }

    public MatchSelector(NormalizedPointTriangulator settings) {
        matcher = new Matcher(settings);
    }

    public int getBestCount() {
        return bestCount;
    }

    /**
     * Selects the candidate matched by the most pairs and records its match count.
     *
     * @param cursors the candidates to test
     * @param points the pairs each candidate is tested against
     * @param bestMatch receives the best candidate (null if there are no candidates)
     */
    public void selectBest(List<Candidate> cursors, List<Candidate2> points, Candidate bestMatch) {
        // Starting at -1 lets the first candidate win even with zero matches, so best is null only
        // for an empty list, and bestCount then stays -1.
        int maxValue = -1;
        Candidate best = null;
        for (int i = 0; i < cursors.size(); i++) {
            Candidate cur = cursors.get(i);
            int curCount = 0;
            for (int j = 0; j < points.size(); j++) {
                Candidate2 p = points.get(j);

                boolean isMatch = matcher.matches(p.first, p.second, cur);
                if (isMatch) {
                    curCount++;
                }
            }
            // Strict > keeps the earliest candidate when counts tie.
            if (curCount > maxValue) {
                maxValue = curCount;
                best = cur;
            }
        }
        this.bestCount = maxValue;
        bestMatch.accept(best);
    }
}
