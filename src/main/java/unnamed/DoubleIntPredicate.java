package unnamed;

/**
 * A condition on the entries of a double-to-int map.
 */
public interface DoubleIntPredicate {
}
