package unnamed;

/**
 * Walks the entries of a ShortDoubleMap: advance() moves to the next entry, key() and value() read it,
 * setValue(v) replaces its value and returns the old one, remove() takes it out.
 */
public interface ShortDoubleIterator {
    boolean hasNext();

    void advance();

    short key();

    double value();

    double setValue(double value);

    void remove();
}
