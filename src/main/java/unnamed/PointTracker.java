package unnamed;

public class PointTracker {
   protected Matrix5 left;
   protected Matrix5 center;
   protected Matrix5 right;
   protected Matrix5 delta = new Matrix5(1, 1);
   protected SolverQueue<Matrix5> window;
   Chunks.Listener<Matrix5> listener;

   public PointTracker() {
      this(matrix -> ignore(matrix));
   }

   public PointTracker(SolverQueue<Matrix5> window, Chunks.Listener<Matrix5> listener) {
      this.window = window;
      this.listener = listener;
   }

   public boolean track(Matrix5 target) {
      return this.trackAndEmit(target, this.listener);
   }

   public PointTracker(Chunks.Listener<Matrix5> listener) {
      this.window = Buffers.createWindow(true, true, true);
      this.listener = listener;
   }

   private static void ignore(Matrix5 matrix) {
   }

   public boolean trackAndEmit(Matrix5 target, Chunks.Listener<Matrix5> consumer) {
      if (!this.window.accepts(target)) {
         return false;
      } else {
         this.right = this.window.nextRight(this.right, false);
         this.left = this.window.nextLeft(this.left, false);
         this.center = this.window.nextCenter(this.center);
         MatrixSolver2.solve(this.left, false, this.center, this.right, false);
         consumer.accept(this.center);
         LinearAlgebra.difference(this.left, this.center, this.delta);
         LinearAlgebra.sum(this.delta, this.right, target);
         return true;
      }
   }
}
