/*
 * Declares a boolean test on a short paired with a double.
 */
package unnamed;

public interface ShortDoublePredicate {

	boolean test(short number, double value);

}
