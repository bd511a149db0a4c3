package unnamed;

/**
 * Walks the entries of an IntFloatMap.
 */
public interface IntFloatIterator {
}
