package unnamed;

/**
 * Various index operations
 */
public class IndexMath {
   public static int mod( int index , int length ) {
      return index%length;
   }

   /**
    * Similar to {@link #mod(int, int)}, but the previous index.  Makes code easier to read.
    */
   public static int wrapPrevious(int index, int length) {
      return (index+length-1)%length;
   }

      /**
       * <p>
       * Performs an operation common in array indexing.
       * <p>
       * value*length + offset
       *
       * @param value typically y-axis value
       * @param offset typically x-axis value
       * @param length width of x-axis
       */
   public static int multiplyAdd( int value , int offset , int length ) {
      return value*length + offset;
   }

   /**
    * <p>Computes: numerator/denominator</p>
    * <p>Note: the division is integral division</p>
    */
   public static int quotient(int numerator, int denominator) {
      return numerator / denominator;
   }
}
