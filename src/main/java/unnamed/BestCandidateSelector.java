/*
 * Picks the candidate accepted by the most samples. Each candidate is scored by asking the
 * SampleScorer about every sample's p1 and p2, and the winner is copied into the caller's result
 * object.
 */
package unnamed;

import java.util.List;

public class BestCandidateSelector {
	SampleScorer scorer;
	
	public BestCandidateSelector() {
		this(ListUtil.toPairTest(new SolverConfig2(SolverConfig2.Algorithm.GEOMETRIC)));
	}
	
	public BestCandidateSelector(PairTest algorithm) {
		this.scorer = new SampleScorer(algorithm);
	}
	
	public void selectBest(List<Candidate> candidates, List<Candidate2> samples, Candidate result) {
		Candidate bestCandidate = null;
		// Starting at -1 lets a candidate with score 0 still win, so bestCandidate stays null only
		// when candidates is empty. Because the comparison is strict, a tie keeps the earlier
		// candidate.
		int bestScore = -1;
		for (int i = 0; i < candidates.size(); i++) {
			Candidate currentCandidate = candidates.get(i);
			int currentScore = 0;
			for (int j = 0; j < samples.size(); j++) {
				Candidate2 currentSample = samples.get(j);
				boolean check = scorer.accepts(currentSample.p1, currentSample.p2, currentCandidate);
				if (check) {
					currentScore += 1;
				}
			}
			if (currentScore > bestScore) {
				bestCandidate = currentCandidate;
				bestScore = currentScore;
			}
		}
		if (bestCandidate == null) {
			throw new RuntimeException("BUG");
		}
		result.setTo(bestCandidate);
	}
}
