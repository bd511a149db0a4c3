package unnamed;

/**
 * Walks the entries of a ByteShortMap: advance() moves to the next entry, key() and value() read it,
 * setValue(v) replaces its value and returns the old one, remove() takes it out.
 */
public interface ByteShortIterator {
    boolean hasNext();

    void advance();

    byte key();

    short value();

    short setValue(short value);

    void remove();
}
