package unnamed;

/**
 * Walks the entries of a CharValueMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface CharValueIterator<V> {
    boolean hasNext();

    void advance();

    char key();

    V value();

    void remove();
}
