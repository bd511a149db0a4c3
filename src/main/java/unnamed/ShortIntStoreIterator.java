package unnamed;

/**
 * Walks the entries of a ShortIntStore: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ShortIntStoreIterator {
    boolean hasNext();

    void advance();

    short key();

    int value();

    void remove();
}
