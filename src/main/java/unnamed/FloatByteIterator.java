package unnamed;

/**
 * Walks the entries of a {@link FloatByteMap}: advance() moves to the next entry, key() and value()
 * read it, setValue(v) replaces its value and returns the old one, remove() takes it out.
 */
public interface FloatByteIterator {
    boolean hasNext();

    void advance();

    float key();

    byte value();

    byte setValue(byte value);

    void remove();
}
