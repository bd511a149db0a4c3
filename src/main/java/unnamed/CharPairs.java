package unnamed;

/**
 * An entry test of a {@link CharCharMap} (containsAllEntries, removeAllEntries); its callers hand it
 * on to the map and call none of its members.
 */
public interface CharPairs {
}
