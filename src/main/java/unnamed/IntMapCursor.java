package unnamed;

/**
 * Walks the entries of an IntHashMap: advance() moves to the next entry, index() and value() read
 * its key and value, remove() takes it out.
 */
public interface IntMapCursor<V> {
    boolean hasNext();

    void advance();

    int index();

    V value();

    void remove();
}
