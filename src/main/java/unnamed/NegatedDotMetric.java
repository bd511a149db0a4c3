/*
 * Scores two DoubleVector2 values by their negated dot product, so larger dot products give
 * smaller distances, within the default metric space.
 */
package unnamed;

public class NegatedDotMetric implements DistanceMetric3<DoubleVector2> {
   @Override
   public MetricSpace getSpace() {
      return MetricSpace.DEFAULT;
   }

   @Override
   public double distance(DoubleVector2 first, DoubleVector2 second) {
      return -VectorDistances.dot(first, second);
   }

   @Override
   public Class<DoubleVector2> getDescriptorClass() {
      return DoubleVector2.class;
   }
}
