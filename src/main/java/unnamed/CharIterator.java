package unnamed;

/**
 * Walks the entries of a char-keyed map: advance() moves to the next entry, nextKey() and value()
 * read the current one, replaceKey(v) puts v in place of its value and returns the old one.
 */
public interface CharIterator {
    boolean hasNext();

    void advance();

    char nextKey();

    char value();

    char replaceKey(char value);

    void remove();
}
