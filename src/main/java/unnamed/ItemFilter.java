/*
 * Fits a 3x3 matrix to the candidate pairs through the selector, decomposes it, and lets the
 * dispatcher pick the best decomposition result and write it into target. The matrix and the
 * decomposition object are reused on every call, and a failed fit returns false without touching
 * target.
 */
package unnamed;

import java.util.List;

public class ItemFilter implements Acceptor<Candidate, Candidate2> {
   EssentialDecomposition accumulator = new EssentialDecomposition();
   DoubleDenseMatrix window = new DoubleDenseMatrix(3, 3);
   ValueMapper selector;
   BestCandidateSelector dispatcher;

   public ItemFilter(ValueMapper selector, PairTest settings) {
      this.selector = selector;
      this.dispatcher = new BestCandidateSelector(settings);
   }

   @Override
public int getMinimumPoints() {
      return this.selector.getMinimumPoints();
   }

   @Override
public boolean generate(List<Candidate2> candidates, Candidate target) {
      if (!this.selector.generate(candidates, this.window)) {
         return false;
      } else {
         this.accumulator.update(this.window);
         this.dispatcher.selectBest(this.accumulator.getResult(), candidates, target);
         return true;
      }
   }

}
