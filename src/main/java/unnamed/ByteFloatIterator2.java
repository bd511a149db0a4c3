package unnamed;

/**
 * Walks the entries of a {@link ByteFloatMap2}: advance() moves to the next entry, key() and value()
 * read its key and value, setValue(v) replaces its value, remove() takes it out.
 */
public interface ByteFloatIterator2 {
    boolean hasNext();

    void advance();

    byte key();

    float value();

    float setValue(float value);

    void remove();
}
