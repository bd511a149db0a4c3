package unnamed;

import java.util.function.Consumer;

public class PointTracker {
   protected DenseMatrix2 left;
   protected DenseMatrix2 center;
   protected DenseMatrix2 right;
   protected DenseMatrix2 delta = new DenseMatrix2(1, 1);
   protected SolverQueue<DenseMatrix2> window;
   Consumer<DenseMatrix2> listener;

   public PointTracker() {
      this(matrix -> ignore(matrix));
   }

   public PointTracker(SolverQueue<DenseMatrix2> window, Consumer<DenseMatrix2> listener) {
      this.window = window;
      this.listener = listener;
   }

   public boolean track(DenseMatrix2 target) {
      return this.trackAndEmit(target, this.listener);
   }

   public PointTracker(Consumer<DenseMatrix2> listener) {
      this.window = new DefaultSolverQueue(true, true, true);
      this.listener = listener;
   }

   private static void ignore(DenseMatrix2 matrix) {
   }

   public boolean trackAndEmit(DenseMatrix2 target, Consumer<DenseMatrix2> consumer) {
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
