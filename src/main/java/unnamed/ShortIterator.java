package unnamed;

/**
 * Walks the entries of a ShortKeyMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ShortIterator<V> {
    boolean hasNext();

    void advance();

    short key();

    V value();

    void remove();
}
