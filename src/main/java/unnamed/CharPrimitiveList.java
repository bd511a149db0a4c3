package unnamed;

/**
 * A list of char values.
 */
public interface CharPrimitiveList {
    CharPrimitiveList subList(int from, int to);
}
