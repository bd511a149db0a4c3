package unnamed;

/**
 * Walks the entries of a ShortTable: advance() moves to the next entry, key() and value() read it,
 * setValue(v) replaces its value and returns the old one, remove() takes it out.
 */
public interface ShortTableIterator {
    boolean hasNext();

    void advance();

    char key();

    short value();

    short setValue(short value);

    void remove();
}
