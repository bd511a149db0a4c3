package unnamed;

/**
 * A set of values taken by a char-to-double map's containsAllKeys/containsAllValues.
 */
public interface CharSet3 {
}
