package unnamed;

/**
 * A procedure run on the double keys of a double-to-char map (forEachKey).
 */
public interface DoubleFilter {
}
