/*
 * Feeds matrices into a SolverQueue and, when the queue accepts one, pulls the left, center and
 * right factor matrices, orders them with SingularValueOps.sortDescending, gives the center to a
 * listener and writes left times center times right transposed back into the input. The factor
 * matrices and delta are reused across calls; the no-argument constructor uses a listener that
 * ignores its input.
 */
package unnamed;

import java.util.function.Consumer;

public class PointTracker {
   protected DoubleDenseMatrix left;
   protected DoubleDenseMatrix center;
   protected DoubleDenseMatrix right;
   protected DoubleDenseMatrix delta = new DoubleDenseMatrix(1, 1);
   protected SolverQueue<DoubleDenseMatrix> window;
   Consumer<DoubleDenseMatrix> listener;

   public PointTracker() {
      this(matrix -> ignore(matrix));
   }

   public PointTracker(SolverQueue<DoubleDenseMatrix> window, Consumer<DoubleDenseMatrix> listener) {
      this.window = window;
      this.listener = listener;
   }

   public boolean track(DoubleDenseMatrix target) {
      return this.trackAndEmit(target, this.listener);
   }

   public PointTracker(Consumer<DoubleDenseMatrix> listener) {
      this.window = new DefaultSolverQueue(true, true, true);
      this.listener = listener;
   }

   private static void ignore(DoubleDenseMatrix matrix) {
   }

   /**
    * Returns false and leaves target untouched when putPixel rejects it. The consumer sees center
    * before the product is formed, so any change it makes to center shows up in the rebuilt
    * target.
    */
   public boolean trackAndEmit(DoubleDenseMatrix target, Consumer<DoubleDenseMatrix> consumer) {
      if (!this.window.putPixel(target)) {
         return false;
      } else {
         this.right = this.window.getSubImageNoCopy(this.right, false);
         this.left = this.window.getSubImage(this.left, false);
         this.center = this.window.getPixelInto(this.center);
         SingularValueOps.sortDescending(this.left, false, this.center, this.right, false);
         consumer.accept(this.center);
         LinearAlgebra.mult(this.left, this.center, this.delta);
         LinearAlgebra.multTransB(this.delta, this.right, target);
         return true;
      }
   }
}
