package unnamed;

/**
 * Walks the entries of a {@link FloatLongMap}; its callers hand it on and call none of its members.
 */
public interface FloatLongIterator {
}
