package unnamed;

/**
 * A function over the long values of an {@link Object2LongMap} (replaceAllValues); its callers hand
 * it on to the map and call none of its members.
 */
public interface LongValueOperator {
}
