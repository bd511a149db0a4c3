package unnamed;

/**
 * Walks the entries of a ByteFloatMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ByteFloatIterator {
    boolean hasNext();

    void advance();

    byte key();

    float value();

    void remove();
}
