package unnamed;

/**
 * Walks the entries of a ByteDoubleMap: advance() moves to the next entry, key() and value() read
 * it, remove() takes it out.
 */
public interface ByteDoubleIterator {
    boolean hasNext();

    void advance();

    byte key();

    double value();

    void remove();
}
