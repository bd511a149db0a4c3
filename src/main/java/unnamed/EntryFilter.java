package unnamed;

/**
 * A test run on the float-keyed entries of a {@link FloatObjectMap} (forEachEntry, removeIf); its
 * callers hand it on to the map and call none of its members.
 */
public interface EntryFilter<V> {
}
