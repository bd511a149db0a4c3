package unnamed;

/**
 * Walks the entries of an {@link ObjectByteMap}; its callers hand it on and call none of its members.
 */
public interface ObjectByteIterator<K> {
}
