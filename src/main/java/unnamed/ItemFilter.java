package unnamed;

import java.util.List;

public class ItemFilter implements Acceptor<Candidate, Candidate2> {
   Accumulator accumulator = new Accumulator();
   DenseMatrix2 window = new DenseMatrix2(3, 3);
   ValueMapper selector;
   MatchSelector dispatcher;

   public ItemFilter(ValueMapper selector, Settings4 settings) {
      this.selector = selector;
      this.dispatcher = new MatchSelector(settings);
   }

   @Override
public int count() {
      return this.selector.getCount();
   }

   @Override
public boolean process(List<Candidate2> candidates, Candidate target) {
      if (!this.selector.fillMatrix(candidates, this.window)) {
         return false;
      } else {
         this.accumulator.update(this.window);
         this.dispatcher.selectBest(this.accumulator.getResult(), candidates, target);
         return true;
      }
   }

}
