package unnamed;

/**
 * Walks the entries of an ObjectIntMap.
 */
public interface ObjectIntIterator<K> {
}
