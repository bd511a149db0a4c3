/*
 * Static shortcuts that return interpolator builders from a grid, a raw float array or a config.
 */
package unnamed;

public class InterpolatorFactory2 {
   public static ArrayInterpolator.Builder createFromParams(AbstractGrid grid) {
      // The grid's data and its column count are both passed on to the builder.
      return (new ArrayInterpolator.Builder(grid.data)).withColumnCount(grid.columnCount);
   }

   public static ArrayInterpolator.Builder createFromArray(float[] array) {
      return new ArrayInterpolator.Builder(array);
   }

   /**
    * True selects the SecondaryInterpolator builder and false the PrimaryInterpolator one.
    */
   public static AbstractBuilder createInterpolator(InterpolatorConfig config, boolean secondary) {
      return secondary ? new SecondaryInterpolator.Builder(config) : new PrimaryInterpolator.Builder(config);
   }
}
