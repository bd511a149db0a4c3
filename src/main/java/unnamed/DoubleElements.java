package unnamed;

/**
 * A collection of double values taken by containsAllKeys/removeAllKeys.
 */
public interface DoubleElements {
}
