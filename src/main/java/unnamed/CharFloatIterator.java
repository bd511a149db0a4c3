package unnamed;

/**
 * Walks the entries of a {@link CharFloatMap}: advance() moves to the next entry, key() and value()
 * read it, setValue(v) replaces its value and returns the old one, remove() takes it out.
 */
public interface CharFloatIterator {
    boolean hasNext();

    void advance();

    char key();

    float value();

    float setValue(float value);

    void remove();
}
