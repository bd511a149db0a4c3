/*
 * Declares a double-valued quantity with a lower bound and a scale function, extending
 * CharSequenceLike.
 */
package unnamed;

public interface DoubleScalar extends CharSequenceLike {
   double lowerBound();

   double scale(double input);

   double value();
}
