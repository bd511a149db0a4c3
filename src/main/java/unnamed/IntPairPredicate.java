/*
 * A two-int test that returns true or false.
 */
package unnamed;

@FunctionalInterface
public interface IntPairPredicate {

    boolean test(int a, int b);
}
