package unnamed;

/**
 * A procedure run on the char values of a double-to-char map (forEachValue).
 */
public interface CharFilter {
}
