package unnamed;

/**
 * An entry test of a {@link FloatIntMap} (removeEntry, hasEntry); its callers hand it on to the map
 * and call none of its members.
 */
public interface FloatIntEntry {
}
