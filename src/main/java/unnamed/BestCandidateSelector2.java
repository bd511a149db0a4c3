/*
 * Picks the candidate that the matcher accepts for the most sample pairs and copies it into a
 * caller-supplied workspace. The matcher is built once in the constructor and reused for every
 * candidate and sample.
 */
package unnamed;

import java.util.List;

public class BestCandidateSelector2 {
    public BestCandidateSelector2() {
        this(ListUtil.create(new SolverConfig2(SolverConfig2.Algorithm.GEOMETRIC)));
    }

    public BestCandidateSelector2(RayTriangulator param) {
        this.matcher = new Matcher2(param);
    }

    /**
     * Only a strictly higher score replaces the current best, so ties keep the earlier candidate.
     * Starting bestScore at -1 lets the first candidate win even when it accepts zero samples.
     */
    public void selectBest(List<Candidate> candidates, List<Sample2> samples, Candidate workspace) {
        Candidate best = null;
        int bestScore = -1;
        for (int i = 0; i < candidates.size(); i++) {
            Candidate candidate = candidates.get(i);
            int score = 0;

            for (int j = 0; j < samples.size(); j++) {
                Sample2 sample = samples.get(j);

                if (matcher.accepts(sample.first, sample.second, candidate)) {
                    score++;
                }
            }

            if (score > bestScore) {
                best = candidate;
                bestScore = score;
            }
        }

        // Only reached with an empty candidate list, since any candidate beats the starting score
        // of -1.
        if (best == null) {
            throw new RuntimeException("");
        }
        workspace.setTo(best);
    }
    Matcher2 matcher;

}
