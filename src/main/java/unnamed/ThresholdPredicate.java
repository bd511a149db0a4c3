/*
 * Predicate that checks an input against a numeric threshold and returns a boolean.
 */
package unnamed;

public interface ThresholdPredicate<K> {
    boolean test( K input , double threshold );
}
