package unnamed;

/**
 * Walks the entries of a {@link FloatIntMap}: advance() moves to the next entry, nextKey() and
 * value() read it, replaceValue(v) replaces its value and returns the old one, remove() takes it out.
 */
public interface FloatIntIterator {
    boolean hasNext();

    void advance();

    float nextKey();

    int value();

    int replaceValue(int value);

    void remove();
}
