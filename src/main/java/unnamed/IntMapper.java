package unnamed;

/**
 * A function over the entries of a {@link FloatIntMap} (forEachEntry); its callers hand it on to the
 * map and call none of its members.
 */
public interface IntMapper {
}
