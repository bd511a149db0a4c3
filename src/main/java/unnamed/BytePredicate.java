/*
 * Functional test on a single byte value, returning true when it matches.
 */
package unnamed;

public interface BytePredicate {
    boolean test(byte value);
}
