package unnamed;

/**
 * A test run on the key-value entries of an {@link ObjectByteMap} (removeIfKey, removeIfValue); its
 * callers hand it on to the map and call none of its members.
 */
public interface ObjectBytePredicate<K> {
}
