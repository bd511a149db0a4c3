package unnamed;

/**
 * @param <Desc> a double-vector descriptor
 * @param <T> a type of the image snapshot
 */
public interface BoundedOptimizer <T extends ImageBase<T>, Desc extends DoubleVector<Desc>> extends DescriptorProvider<Desc> {
   InputType<T> getSnapshot();
   void setState(T state);
   double getTolerance();
   /**
    * The box is given by its minimum and maximum corner coordinates.
    */
   boolean overlaps(double minX, double minY, double maxX, double maxY, Desc desc);
   boolean isConverged();
   boolean isFinished();
}
