package unnamed;

/**
 * Walks the entries of a ShortLongPrimitiveMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ShortLongPrimitiveIterator {
    boolean hasNext();

    void advance();

    short key();

    long value();

    void remove();
}
