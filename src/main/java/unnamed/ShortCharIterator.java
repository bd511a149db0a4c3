package unnamed;

/**
 * Walks the entries of a ShortCharHashTable: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ShortCharIterator {
    boolean hasNext();

    void advance();

    short key();

    char value();

    void remove();
}
