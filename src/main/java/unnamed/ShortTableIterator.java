package unnamed;

/**
 * Walks the entries of a ShortTable: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ShortTableIterator {
    boolean hasNext();

    void advance();

    char key();

    short value();

    void remove();
}
